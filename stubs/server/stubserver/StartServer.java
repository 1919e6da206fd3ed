// Part of the stand-in backend server: a JUnit listener (set in surefire's configuration) that starts the
// server, before the first test, as a process of its own (Robolectric makes Conscrypt the JVM's first security
// provider, under which the JDK's HTTPS server cannot complete a handshake) from the folder given by -Dstub.dir,
// and stops it after the last test.
package stubserver;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StartServer extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubserver.StubServer",
                System.getProperty("stub.dir", "stubs/server")).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
                return;
            } catch (Exception notYet) {
                if (!server.isAlive()) throw new IllegalStateException("stand-in server did not start");
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in server did not start");
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) server.destroy();
    }
}
