// A small working replacement standing in for the university's servers (the university list and
// one university's own server), which cannot be had here. Answers the app's calls over
// HTTP on 127.0.0.1 from a data file (see DATA.md) and from what earlier calls stored.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UniversityServer {
    private final HttpServer http;
    private final Records records;
    private final File folder;

    private UniversityServer(HttpServer http, Records records, File folder) {
        this.http = http;
        this.records = records;
        this.folder = folder;
    }

    /** Usage: UniversityServer data-file [port]; the port defaults to 8081. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: stubserver.UniversityServer <data-file> [port]");
            System.exit(2);
        }
        UniversityServer s = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("University server replacement on 127.0.0.1:" + s.port());
    }

    /** Reads the data file and serves it on 127.0.0.1:port (0 = any free port). */
    public static UniversityServer start(String dataFile, int port) throws IOException {
        File file = new File(dataFile).getAbsoluteFile();
        JsonObject data;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        UniversityServer s = new UniversityServer(http, new Records(data), file.getParentFile());
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String call = path.toLowerCase().startsWith("/api/") ? path.substring(5).toLowerCase() : null;
            if ("POST".equals(ex.getRequestMethod()) && call != null) {
                JsonElement req = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                JsonElement answer;
                synchronized (records) {
                    answer = req.isJsonObject() ? records.answer(call, req.getAsJsonObject()) : null;
                }
                send(ex, answer == null ? 400 : 200, "application/json; charset=utf-8",
                        (answer == null ? "{\"Message\":\"bad request\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8));
            } else if ("vyz".equals(call)) {
                json(ex, records.vyzi("127.0.0.1:" + port()));
            } else if ("feedback".equals(call)) {
                json(ex, records.problems());
            } else if (call != null && call.startsWith("studentphoto/")) {
                String[] p = path.split("/");
                JsonObject st = p.length < 6 || !p[3].matches("\\d{1,9}") ? null : records.byId("Students", Integer.parseInt(p[3]));
                boolean ok = st != null && Records.str(st, "Login").equals(p[4]) && Records.str(st, "Password").equals(p[5]);
                file(ex, ok ? Records.str(st, "Photo") : "", "image/png");
            } else {
                String link = path.replaceAll("^/+", "");
                String type = null;
                for (JsonObject s : records.all("Subjects")) {
                    if (s.has("Files")) {
                        for (JsonElement f : s.getAsJsonArray("Files")) {
                            if (Records.str(f.getAsJsonObject(), "Link").equalsIgnoreCase(link)) {
                                link = Records.str(f.getAsJsonObject(), "Link");
                                type = Records.str(f.getAsJsonObject(), "FileType");
                            }
                        }
                    }
                }
                file(ex, type == null ? "" : link, type);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a file of the data folder, or 404 when there is none. */
    private void file(HttpExchange ex, String name, String type) throws IOException {
        File f = new File(folder, name);
        if (name.isEmpty() || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
