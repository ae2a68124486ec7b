// Stand-in for the app's admin (licence) server, on loopback: serves terms.json and version.json from its data folder, stores reports and events, refuses every licence request.
package admin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class AdminServer {
    public final File dataDir;
    // Each stored report, event and location report: "path body"
    public final List<String> received = new CopyOnWriteArrayList<>();
    public HttpServer server;

    public AdminServer(File dataDir) {
        this.dataDir = dataDir;
    }

    // Starts on a free loopback port; returns the server's address
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int code = 200;
        String answer;
        try {
            switch (path) {
                case "/api/terms":
                    answer = read("terms.json");
                    break;
                case "/api/version":
                    answer = read("version.json");
                    break;
                case "/api/report":
                    if (new JSONObject(body).optString("message").trim().isEmpty()) {
                        code = 400;
                        answer = reply(false, "Nội dung báo cáo không được để trống!");
                    } else {
                        received.add(path + " " + body);
                        answer = reply(true, "✅ Admin đã nhận báo cáo sự cố!");
                    }
                    break;
                case "/api/event":
                case "/api/location":
                    received.add(path + " " + body);
                    answer = reply(true, "");
                    break;
                default:
                    // Activation, key checks and anything else: refused
                    code = 403;
                    answer = reply(false, "Key không hợp lệ hoặc chưa được cấp cho thiết bị này!");
            }
        } catch (Exception e) {
            code = 400;
            answer = reply(false, "Yêu cầu không hợp lệ");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    static String reply(boolean ok, String message) {
        try {
            return new JSONObject().put("ok", ok).put("message", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
