// Stand-in for the app's backend, which cannot be had: a small HTTP server on the JDK's
// com.sun.net.httpserver, bound to loopback, serving the endpoints the app calls with real logic on
// an in-memory store. Each reply is computed from the requests before it; nothing is canned.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Paths are "5.0/name" or, for a signed-in user, "{session}/5.0/name". A reply is a JSON object;
 * an error reply carries errcode and errmsg, as the app's BaseBean reads them.
 */
public class BackendServer {

    /** Answers one request: a bean-shaped map or list, or {@link #error}. */
    public interface Endpoint {
        Object handle(Request request);
    }

    /** One request: its text fields (query, form or multipart), its file parts and its user. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public Store.Account user;

        public String param(String name) {
            return params.get(name);
        }
    }

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> sessionEndpoints = new HashMap<>();
    private final HttpServer server;
    private final Gson gson = new Gson();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        AccountEndpoints.register(this);
        BrowseEndpoints.register(this);
        ContestEndpoints.register(this);
        ChatEndpoints.register(this);
        ProfileEndpoints.register(this);
        RelationEndpoints.register(this);
        PaymentEndpoints.register(this);
        PushEndpoints.register(this);
        SocialEndpoints.register(this);
        SettingsEndpoints.register(this);
        ImEndpoints.register(this);
        MainEndpoints.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** An endpoint at "5.0/name" that needs no session. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint at "{session}/5.0/name": the session's user is in request.user. */
    public void onSession(String path, Endpoint endpoint) {
        sessionEndpoints.put(path, endpoint);
    }

    public static Map<String, Object> error(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", code);
        reply.put("errmsg", message);
        return reply;
    }

    public static Map<String, Object> ok() {
        return new LinkedHashMap<>();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Request request = parse(exchange);
            Endpoint endpoint = endpoints.get(path);
            int slash = path.indexOf('/');
            if (endpoint == null && slash > 0 && sessionEndpoints.containsKey(path.substring(slash + 1))) {
                request.user = store.bySession(path.substring(0, slash));
                endpoint = request.user == null ? r -> error("100", "session expired")
                        : sessionEndpoints.get(path.substring(slash + 1));
            }
            if (endpoint == null) {
                status = 404;
                reply = error("404", "no such endpoint: " + path);
            } else {
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = error("500", "server error: " + e);
        }
        byte[] body = (reply instanceof byte[] ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query, request.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts with a filename go to files, the others to params. */
    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headerValue(headers, "name");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headerValue(headers, "filename") != null) {
                request.files.put(name, bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.url());
    }
}
