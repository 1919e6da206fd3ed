// Part of the stand-in backend server: a JUnit listener (set in surefire's configuration) that starts the
// server once per test JVM, before the first test, from the folder given by -Dstub.dir.
package stubserver;

import java.nio.file.Path;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServer extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start(Path.of(System.getProperty("stub.dir", "stubs/server")));
    }
}
