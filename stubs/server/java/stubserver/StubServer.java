/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on the
 * JDK's com.sun.net.httpserver, on a loopback port. Requests are matched on their path only (the
 * app names many placeholder hosts), by the longest registered path suffix. State lives in memory
 * (Store), seeded from data.json. Each area of the app registers its endpoints in an Api class.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {
    /** The areas' endpoint classes; each has a public no-argument constructor. */
    private static final String[] APIS = {"stubserver.CoreApi", "stubserver.ShellApi", "stubserver.ReadingApi",
            "stubserver.BookCityApi", "stubserver.WelfareApi", "stubserver.AccountApi", "stubserver.PersonalApi",
            "stubserver.ServiceApi"};
    /** The app signs with these placeholders (NetParams.getKey). */
    static final String APP_ID = "YOUR_APP_ID", SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Api {
        void register(StubServer server);
    }

    public interface Handler {
        /** Returns the reply: a String is sent as it is, anything else as JSON. */
        Object handle(Request request) throws Exception;
    }

    public final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Every request seen, newest last, for tests that check what the app sent. */
    public final List<Request> requests = new ArrayList<>();
    /** Requests being answered now. */
    public final AtomicInteger inFlight = new AtomicInteger();
    /** When the last answer was sent, in milliseconds. */
    public final AtomicLong lastAnswered = new AtomicLong();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        for (String name : APIS) {
            try {
                ((Api) Class.forName(name).getConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException e) {
                // that area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Store.seeded());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String pathSuffix, Handler handler) {
        if (handlers.putIfAbsent(pathSuffix.startsWith("/") ? pathSuffix : "/" + pathSuffix, handler) != null) {
            throw new IllegalStateException("registered twice: " + pathSuffix);
        }
    }

    private Handler find(String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered.set(System.currentTimeMillis());
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        synchronized (this) {
            requests.add(request);
        }
        Handler handler = find(request.path);
        int status = 200;
        Object reply;
        if (handler == null) {
            status = 404;
            reply = fail(404, "no such endpoint: " + request.path);
        } else {
            try {
                synchronized (store) {
                    reply = handler.handle(request);
                }
            } catch (Relogin e) {
                reply = fail(1006, "请重新登录");
            } catch (BadKey e) {
                reply = fail(1001, "签名错误");
            } catch (Exception e) {
                status = 500;
                reply = fail(500, String.valueOf(e));
            }
        }
        byte[] body = (reply instanceof byte[]) ? (byte[]) reply
                : (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The success envelope the entities read: status "200", code 200, msg, result. */
    public static Map<String, Object> ok(Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "200");
        map.put("code", 200);
        map.put("msg", "成功");
        map.put("result", result);
        return map;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", String.valueOf(code));
        map.put("code", code);
        map.put("msg", msg);
        map.put("result", null);
        return map;
    }

    /** Plain JSON object from key/value pairs. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key NetParams.getKey computes for a verify time. */
    public static String keyFor(String verify) {
        return md5(APP_ID + md5(verify + SIGN_SECRET + verify));
    }

    /** Thrown by a handler for a bad or missing token: answered with code 1006. */
    public static final class Relogin extends RuntimeException {
    }

    /** Refused signature: answered as a failure. */
    public static final class BadKey extends RuntimeException {
        BadKey() {
            super("bad key");
        }
    }

    public final class Request {
        public final String method, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            }
            body = buffer.toString("UTF-8");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String orElse) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? orElse : v;
        }

        public int intParam(String name, int orElse) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return orElse;
            }
        }

        /** True when verify/key are present and key matches verify as NetParams computes it. */
        public boolean signed() {
            String verify = params.get("verify");
            return verify != null && keyFor(verify).equals(params.get("key"));
        }

        /** Refuses a request whose key does not match its verify. */
        public void requireSigned() {
            if (!signed()) {
                throw new BadKey();
            }
        }

        /** The user named by uid and token, or null when neither is sent. */
        public Store.User userOrNull() {
            String uid = params.get("uid"), token = params.get("token");
            if ((uid == null || uid.isEmpty()) && (token == null || token.isEmpty())) {
                return null;
            }
            return user();
        }

        /** The user named by uid and token; a bad or missing token is answered with 1006. */
        public Store.User user() {
            Store.User user = store.userByToken(params.get("token"));
            String uid = params.get("uid");
            if (user == null || (uid != null && !uid.isEmpty() && !uid.equals(user.id))) {
                throw new Relogin();
            }
            return user;
        }
    }

    /** Runs the stand-in on its own: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + server.baseUrl());
    }
}
