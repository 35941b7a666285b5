package ralravex.kelbil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;

import ralravex.kelbil.other.DataHelper;
import stubserver.UniversityServer;

/** Starts the server replacement in-process with the tests' small data and waits for the app's replies. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the replacement on a free port and points the university list setting at it. */
    public static UniversityServer start() throws Exception {
        return start("test-data.json");
    }

    /** The same with another data file of src/test/resources/server. */
    public static UniversityServer start(String dataFile) throws Exception {
        File data = new File(TestServer.class.getResource("/server/" + dataFile).toURI());
        UniversityServer server = UniversityServer.start(data.getPath(), 0);
        System.setProperty("kelbil.vyz.url", "http://127.0.0.1:" + server.port() + "/api/vyz");
        return server;
    }

    /** Stores university 1 as VyzSearchActivity leaves it. */
    public static void chooseVuz(Context context, UniversityServer server) {
        new DataHelper(context).addVyz(1, "Университет Ала-Арча", 30, "127.0.0.1:" + server.port());
    }

    /** Runs the main looper until the condition holds: background HTTP work posts its results there. */
    public static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached in time");
    }

    public interface Condition {
        boolean holds();
    }
}
