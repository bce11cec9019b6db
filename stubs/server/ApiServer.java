// Part of the stand-in for the app's HTTP API and version server: HTTP plumbing, token check, answers and routing.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final String OK = "00000000";
    public static final String REFUSED = "00000001";
    /** Answered to a token that a later login of the same user replaced. */
    public static final String SINGLE_LOGIN = "95000000";
    public static final String APP = "api/appuser/";

    public interface Handler {
        Object handle(Req r);
    }

    public static class Refused extends RuntimeException {
        final String code;

        public Refused(String message) {
            this(REFUSED, message);
        }

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static class Part {
        public String name, fileName, type;
        public byte[] bytes;

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    public class Req {
        public final String method, path, base;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Part> parts = new HashMap<>();
        public JsonObject json = new JsonObject();
        public JsonObject user;
        public String token;
        public String message = "操作成功";
        final HttpExchange ex;

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String str(String key) {
            String v = params.get(key);
            if (v != null) return v;
            JsonElement e = json.get(key);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
            Part p = parts.get(key);
            return p != null && p.fileName == null ? p.text() : null;
        }

        public String need(String key, String refusal) {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) throw new Refused(refusal);
            return v.trim();
        }

        public int num(String key, int dflt) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        public List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = json.get(key);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsString());
            return out;
        }

        public String userId() {
            return user == null ? null : Data.s(user, "userId");
        }

        public String url(String stored) {
            if (stored == null || stored.isEmpty() || stored.startsWith("http")) return stored;
            return base + stored;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> replaced = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, Raw> files = new HashMap<>();
    private final JsonObject state;
    private HttpServer http;
    private ExecutorService pool;

    public ApiServer(JsonObject seed) {
        this.state = seed;
        Data.shiftTimes(state);
        JsonObject seedFiles = state.has("files") ? state.remove("files").getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> f : seedFiles.entrySet()) {
            JsonObject o = f.getValue().getAsJsonObject();
            byte[] bytes = o.has("base64") ? Base64.getDecoder().decode(Data.s(o, "base64")) : Data.s(o, "text").getBytes(StandardCharsets.UTF_8);
            files.put("files/" + f.getKey(), new Raw(bytes, Data.s(o, "type")));
        }
        new Accounts(this);
        new Vehicles(this);
        new Authorizations(this);
        new Tasks(this);
        new Points(this);
        new Messages(this);
        new Cases(this);
        new Organization(this);
        new Gps(this);
        on("files/", false, r -> {
            Raw f = files.get(r.path);
            if (f == null) throw new Refused("文件不存在");
            return f;
        });
    }

    public static ApiServer start(int port) {
        return start(port, null);
    }

    public static ApiServer start(int port, String seedFile) {
        try {
            ApiServer s = new ApiServer(loadSeed(seedFile));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", s::serve);
            s.pool = Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "api-stand-in");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject loadSeed(String seedFile) throws IOException {
        if (seedFile != null) {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("server/seed.json")) {
            if (in == null) throw new IOException("server/seed.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9020;
        ApiServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("API stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized JsonObject state() {
        return state;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsSent.get(phone);
    }

    public void on(String path, boolean auth, Handler h) {
        routes.put(path, new Route(auth, h));
    }

    public void app(String path, Handler h) {
        on(APP + path, true, h);
    }

    public void open(String path, Handler h) {
        on(APP + path, false, h);
    }

    JsonObject st() {
        return state;
    }

    /**
     * No text message goes out in this stub, unlike a real SMS service, which delivers the code to
     * the phone; here the six-digit code is only printed to standard output and kept for checkSms
     * and lastSmsCode.
     */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        smsSent.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    boolean checkSms(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    String issueToken(String userId) {
        tokens.forEach((token, owner) -> {
            if (owner.equals(userId)) replaced.add(token);
        });
        dropTokensOf(userId, null);
        String t = UUID.randomUUID().toString();
        tokens.put(t, userId);
        return t;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    void dropTokensOf(String userId, String keep) {
        tokens.entrySet().removeIf(e -> e.getValue().equals(userId) && !e.getKey().equals(keep));
    }

    String storeFile(String name, byte[] bytes, String type) {
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/u" + Data.nextId(state, "") + "_" + safe;
        files.put(path, new Raw(bytes, type == null ? "application/octet-stream" : type));
        return path;
    }

    public synchronized byte[] file(String path) {
        Raw f = files.get(path);
        return f == null ? null : f.bytes;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(path);
            if (route == null && path.startsWith("files/")) route = routes.get("files/");
            if (route == null) {
                send(ex, 404, GSON.toJson(envelope(REFUSED, "接口不存在", JsonNull.INSTANCE)).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
                return;
            }
            Req r = new Req(ex, path);
            parse(ex, r);
            Object out;
            String code = OK;
            synchronized (this) {
                try {
                    String auth = r.header("Authorization");
                    if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) r.token = auth.substring(7).trim();
                    String uid = r.token == null ? null : tokens.get(r.token);
                    if (uid != null) r.user = Data.find(state, "users", "userId", uid);
                    if (route.auth && r.user == null) {
                        throw replaced.contains(r.token) ? new Refused(SINGLE_LOGIN, "您的账号已在其他设备登录") : new Refused("无效token");
                    }
                    out = route.handler.handle(r);
                } catch (Refused e) {
                    code = e.code;
                    r.message = e.getMessage();
                    out = null;
                }
            }
            System.out.println(r.method + " /" + path + " -> " + code + " " + r.message);
            if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).bytes, ((Raw) out).type);
            } else {
                JsonElement data = out == null ? JsonNull.INSTANCE : (JsonElement) out;
                send(ex, 200, GSON.toJson(envelope(code, r.message, data)).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, GSON.toJson(envelope(REFUSED, "服务器错误", JsonNull.INSTANCE)).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }
    }

    private static JsonObject envelope(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    public static Raw json(JsonElement e) {
        return new Raw(GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toByteArray();
        }
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r.parts);
        } else if (type.contains("json") || (body[0] == '{')) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refused("请求格式错误");
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String rawType, Map<String, Part> into) {
        String boundary = rawType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition")) {
                    p.name = attr(h, "name");
                    p.fileName = attr(h, "filename");
                } else if (lower.startsWith("content-type")) {
                    p.type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            p.bytes = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            if (p.name != null) into.put(p.name, p);
            pos = next + 2;
        }
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
