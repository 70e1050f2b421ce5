package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's backend (the real one can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps its state in memory and answers the calls the app makes. The app's
 * Config points every base address here when the system property "kasirpintar.server" holds {@link #url()}:
 * the main API lives under "api/", the second backend under "adonis/", the web root under "web/", the
 * e-mail/OTP service under "otp/", the shipping-cost service under "rajaongkir/" and the old base under "base/".
 * Each area's calls are registered by its own class (see {@link #Backend(int)}).
 */
public class Backend {

    /** What a handler receives. */
    public static class Request {
        public final String method;
        public final String path;
        public final List<String> segments;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
            List<String> s = new ArrayList<>();
            for (String p : path.split("/")) {
                if (!p.isEmpty()) s.add(p);
            }
            this.segments = s;
        }

        /** A form field, else a query parameter, else a path variable, else the default. */
        public String param(String name, String def) {
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (vars.containsKey(name)) return vars.get(name);
            return def;
        }

        public String param(String name) {
            return param(name, "");
        }

        /** The token of the call: the {t} path variable, or the bearer token of the Authorization header. */
        public String token() {
            String t = vars.get("t");
            if (t != null) return t;
            String auth = headers.get("authorization");
            if (auth != null && auth.startsWith("Bearer ")) return auth.substring(7).trim();
            return "";
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A reply other than a JSON body with status 200. */
    public static class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        /** Returns a Map/List (sent as JSON), a String (sent as is), or a {@link Reply}. */
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Request r) {
            if (!method.equals("*") && !method.equals(r.method)) return false;
            Map<String, String> vars = new LinkedHashMap<>();
            int i = 0;
            for (; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.equals("**")) {
                    vars.put("rest", String.join("/", r.segments.subList(Math.min(i, r.segments.size()), r.segments.size())));
                    r.vars.putAll(vars);
                    return true;
                }
                if (i >= r.segments.size()) {
                    // A trailing path variable may be left out (e.g. a token the app did not have).
                    if (p.startsWith("{") && i == pattern.length - 1) {
                        vars.put(p.substring(1, p.length() - 1), "");
                        continue;
                    }
                    return false;
                }
                String s = r.segments.get(i);
                if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), s);
                } else if (!p.equals(s)) {
                    return false;
                }
            }
            if (i < r.segments.size()) return false;
            r.vars.putAll(vars);
            return true;
        }
    }

    /** One account of the shop's backend; each area keeps its own data under its own key. */
    public static class Account {
        public final int id;
        public String email;
        public String password;
        public String username;
        public String phone;
        public String referral;
        /** The latest token issued; every token issued stays valid (one per device that logged in). */
        public String token;
        public final List<String> tokens = new java.util.concurrent.CopyOnWriteArrayList<>();
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        Account(int id) {
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        public synchronized List<Map<String, Object>> list(String key) {
            return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
        }

        @SuppressWarnings("unchecked")
        public synchronized Map<String, Object> map(String key) {
            return (Map<String, Object>) data.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    public final List<Account> accounts = Collections.synchronizedList(new ArrayList<>());
    /** Every request received, in order, for tests to look at. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    /** State that belongs to no single account (codes sent, catalogues ...), by key. */
    public final Map<String, Object> shared = new ConcurrentHashMap<>();
    private int tokens;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        AccountRoutes.register(this);
        SyncRoutes.register(this);
        ProductRoutes.register(this);
        CustomerRoutes.register(this);
        CashierRoutes.register(this);
        ReportRoutes.register(this);
        PpobRoutes.register(this);
        ExtrasRoutes.register(this);
    }

    /** Starts a server on the given port (0 for any free one). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public synchronized Account newAccount() {
        Account a = new Account(accounts.size() + 1);
        accounts.add(a);
        return a;
    }

    public Account byEmail(String email) {
        synchronized (accounts) {
            for (Account a : accounts) {
                if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
            }
        }
        return null;
    }

    public Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        synchronized (accounts) {
            for (Account a : accounts) {
                if (a.tokens.contains(token)) return a;
            }
        }
        return null;
    }

    /** Gives the account a new token (60 characters, as the app's tokens are) and returns it. */
    public synchronized String newToken(Account a) {
        StringBuilder sb = new StringBuilder("tk" + a.id + "x" + (++tokens) + "x");
        while (sb.length() < 60) sb.append(Integer.toHexString((int) (Math.random() * 16)));
        a.token = sb.toString();
        a.tokens.add(a.token);
        return a.token;
    }

    /** The requests received so far whose path starts with the given prefix. */
    public List<Request> received(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.startsWith(pathPrefix)) out.add(r);
            }
        }
        return out;
    }

    public static Map<String, Object> json(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    public static Map<String, Object> status(String status) {
        return json("status", status);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (RuntimeException | IOException | Error e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        Request r = new Request(ex.getRequestMethod(), URLDecoder.decode(path, "UTF-8"), body);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) parseForm(rawQuery, r.query);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.bodyText(), r.form);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(type, body, r);
        }
        received.add(r);
        Object out;
        try {
            out = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Reply reply;
        if (out instanceof Reply) {
            reply = (Reply) out;
        } else if (out instanceof String) {
            reply = new Reply(200, "application/json", ((String) out).getBytes(StandardCharsets.UTF_8));
        } else {
            reply = new Reply(200, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Object dispatch(Request r) throws Exception {
        for (Route route : routes) {
            if (route.matches(r)) return route.handler.handle(r);
        }
        return new Reply(404, "text/plain", ("no route for " + r.method + " " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(String type, byte[] body, Request r) {
        String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the server on the port given as the first argument (default 8089) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in backend on " + b.url() + " (run the app with -Dkasirpintar.server=" + b.url() + ")");
        Thread.currentThread().join();
    }
}
