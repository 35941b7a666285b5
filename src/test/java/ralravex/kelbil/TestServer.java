package ralravex.kelbil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.robolectric.shadows.ShadowNetworkInfo;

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

    /** Stores university 1 at another port of 127.0.0.1, as if its server moved there. */
    public static void moveVuz(Context context, int port) {
        DataHelper dataHelper = new DataHelper(context);
        dataHelper.deleteVuz();
        dataHelper.addVyz(1, "Университет Ала-Арча", 30, "127.0.0.1:" + port);
    }

    /** A port of 127.0.0.1 where nothing listens: a server that is down. */
    public static int downPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A server on 127.0.0.1 that answers every request with 200 and an empty body. */
    public static HttpServer emptyServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A Wi-Fi-only device: there is no mobile network at all, and Wi-Fi is connected. */
    public static void withoutMobileRadio(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
