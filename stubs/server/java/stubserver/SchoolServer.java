/*
 * Stub school server: a small working replacement of the school's JSON server that LS Edit talks to,
 * written from what the app sends and reads. It is not the real server. It answers on 127.0.0.1,
 * keeps the school's data in memory (loaded from stubs/server/seed.json and stubs/server/uploads/)
 * and computes every reply from that state.
 *
 * Run: java -cp target/classes:<android-all jar> stubserver.SchoolServer [port] (see README; 8080 if none).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SchoolServer {

    private final HttpServer http;
    private final School school;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private SchoolServer(int port, Path seedDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        school = new School(seedDir, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        StartEndpoints.register(endpoints);
        BusEndpoints.register(endpoints);
        LocationEndpoints.register(endpoints);
        StudentEndpoints.register(endpoints);
        EditEndpoints.register(endpoints);
        TeacherEndpoints.register(endpoints);
        AlertEndpoints.register(endpoints);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 takes a free one) with the data in seedDir (stubs/server). */
    public static SchoolServer start(int port, Path seedDir) throws IOException {
        return new SchoolServer(port, seedDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seedDir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        SchoolServer server = start(port, seedDir);
        System.out.println("Stub school server on " + server.baseUrl()
                + " (server list: " + server.baseUrl() + "Json_Server/get_production_server)");
    }

    public String baseUrl() {
        return school.base;
    }

    public School school() {
        return school;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        synchronized (school) {
            int uploads = path.indexOf("/uploads/");
            if (uploads >= 0) {
                body = school.files.get(path.substring(uploads + "/uploads/".length()));
                type = "image/png";
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Endpoint endpoint = endpoints.get(name);
                Object reply;
                if (endpoint == null) {
                    code = 404;
                    reply = School.failure("Unknown endpoint " + name);
                } else {
                    Call call = new Call(name, path, form);
                    school.calls.add(call);
                    try {
                        reply = endpoint.reply(school, call);
                    } catch (Exception e) {
                        code = 500;
                        reply = School.failure("Server error: " + e);
                    }
                }
                body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** One endpoint: computes the reply (a JSONObject, JSONArray or String) from the school's state. */
    public interface Endpoint {
        Object reply(School school, Call call) throws Exception;
    }

    /** One request as the app sent it: the endpoint name, the path and the form fields. */
    public static final class Call {
        public final String name;
        public final String path;
        public final Map<String, String> form;

        Call(String name, String path, Map<String, String> form) {
            this.name = name;
            this.path = path;
            this.form = form;
        }

        /** The form field "data", as sent. */
        public String data() {
            return form.getOrDefault("data", "");
        }

        public JSONObject json() throws org.json.JSONException {
            String data = data().trim();
            return data.isEmpty() ? new JSONObject() : new JSONObject(data);
        }

        public JSONArray array() throws org.json.JSONException {
            return new JSONArray(data());
        }

        /** A field of the data object as text, whether the app sent it quoted or not; "" when absent. */
        public String str(String key) throws org.json.JSONException {
            Object value = json().opt(key);
            return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
        }

        @Override
        public String toString() {
            return name + " " + form;
        }
    }
}
