// Part of the stand-in backend server: registers the web methods of each service.
package stubserver;

public class Methods {
    static void register() {
        ServiceMethods.register();
        OtherServiceMethods.register();
        DmrServiceMethods.register();
    }
}
