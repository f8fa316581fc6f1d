/*
 * Stand-in of the app's own server, for the tests and the start command. The real server can't
 * be had, so this small working replacement keeps its state in memory (class State, seeded from
 * seed.json) and answers each path the app posts to with a reply computed from that state and
 * the request's parameters, in the JSON shape the app's reply entity maps:
 * {"code": int, "msg": String, "content": ...}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP side of the stand-in server (JDK com.sun.net.httpserver, bound to 127.0.0.1).
 *
 * <ul>
 * <li>Every app request is a POST with a form-urlencoded UTF-8 body (GET query strings are read
 * too). The path is looked up EXACTLY in the route table {@link #routes} after duplicate slashes
 * are folded ("//mobile/x" is "/mobile/x").</li>
 * <li>Paths containing "/after/" need a valid login: parameters accountId + random matching an
 * account's current token (see {@link Req#account()}); otherwise the reply is code 2
 * "token验证失败,请重新登录" and the route does not run (except routes registered with
 * {@link #openRoute}, which guests may read).</li>
 * <li>Unknown path: code 0 "unknown path" and a log line.</li>
 * <li>Image upload: multipart POST /upload, part "file": the bytes are kept in memory and the
 * reply content is "upload/&lt;n&gt;.jpg". GET /img/upload/&lt;n&gt;.jpg (or /imgupload/&lt;n&gt;.jpg) serves them; any other
 * GET /img... path gets a generated one-colour placeholder PNG (seeded pictures have no art).
 * GET /qrcode/&lt;id&gt;.png (the app's QRcode_IMAGE_URL + twoDCode) serves that account's QR card
 * (see {@link #serveQrCode}).</li>
 * <li>Routes run one at a time (synchronized on the State), so routes need no locking.</li>
 * </ul>
 *
 * Routes live in per-section classes, each with {@code static void register(StubServer s)}
 * calling {@link #route(String, Route)}: AccountRoutes (AccountApi), HomeRoutes (HomeApi and the
 * pickers/complaint paths it lists), MineRoutes (with WalletRoutes and MineListRoutes),
 * MissionRoutes and UsedCarRoutes. A later registration of the same path replaces the earlier one
 * (logged).
 *
 * Tests: {@code StubServer s = StubServer.start(18080); ... s.lastSmsCode(mobile); s.state();
 * s.stop();}. Start command: {@code java stubserver.StubServer [port] [seed.json path]}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String TOKEN_FAILED = "token验证失败,请重新登录";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final java.util.Set<String> openPaths = new java.util.HashSet<>();
    private final State state;
    private HttpServer http;
    private boolean quiet = Boolean.getBoolean("stub.quiet");

    public StubServer(State state) {
        this.state = state;
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        MineRoutes.register(this);
        MissionRoutes.register(this);
        UsedCarRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the default seed (see State.load). */
    public static StubServer start(int port) {
        return start(port, State.load(null));
    }

    public static StubServer start(int port, State state) {
        StubServer s = new StubServer(state);
        s.listen(port);
        return s;
    }

    /** Start command: port from args[0], else system property stub.port, else 18080; args[1] = seed file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", DEFAULT_PORT);
        State st = State.load(args.length > 1 ? args[1] : null);
        StubServer s = start(port, st);
        System.out.println("[stub] server listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** The last SMS code made for that mobile (any type), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSmsCode(mobile);
        }
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    /** Adds (or replaces) the route for an exact path. */
    public void route(String path, Route r) {
        String p = normalise(path);
        if (routes.put(p, r) != null) log("route replaced: " + p);
    }

    /** A route under "/after/" that also answers without a login (screens open to guests read it). */
    public void openRoute(String path, Route r) {
        route(path, r);
        openPaths.add(normalise(path));
    }

    // ---- reply helpers ----

    public static JsonObject ok(Object content) {
        return ok("成功", content);
    }

    public static JsonObject ok(String msg, Object content) {
        return envelope(1, msg, content);
    }

    public static JsonObject fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static JsonObject envelope(int code, String msg, Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("content", content == null ? null : (content instanceof JsonElement ? (JsonElement) content : GSON.toJsonTree(content)));
        return o;
    }

    // ---- HTTP ----

    private void listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind 127.0.0.1:" + port, e);
        }
        http.createContext("/", this::exchange);
        http.start();
    }

    static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            // The request line as sent: "//mobile/x" would parse as a URI with authority "mobile".
            String raw = ex.getRequestURI().toString();
            if (raw.matches("(?i)^https?://.*")) raw = raw.replaceFirst("(?i)^https?://[^/]*", "");
            int qm = raw.indexOf('?');
            String rawQuery = qm < 0 ? null : raw.substring(qm + 1);
            String path = normalise(URLDecoder.decode(qm < 0 ? raw : raw.substring(0, qm), "UTF-8"));
            // "/img/upload/1.jpg", or "/imgupload/1.jpg" from callers that add IMAGE_URL + path.
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img") && path.length() > 4) {
                serveImage(ex, path.substring(path.startsWith("/img/") ? 5 : 4));
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/qrcode/")) {
                serveQrCode(ex, path.substring(7));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(rawQuery, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Object reply;
            synchronized (state) {
                reply = dispatch(path, ex.getRequestMethod(), params, files);
            }
            String json = reply instanceof String ? (String) reply : GSON.toJson(reply);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs the route of a path (also usable directly by tests, without HTTP). */
    public Object dispatch(String path, String method, Map<String, String> params, Map<String, byte[]> files) {
        path = normalise(path);
        Req req = new Req(path, method, params, files == null ? new HashMap<String, byte[]>() : files, state);
        Object reply;
        if ("/upload".equals(path)) {
            reply = upload(req);
        } else {
            Route r = routes.get(path);
            if (r == null) {
                reply = fail(0, "unknown path");
                log("UNKNOWN PATH " + method + " " + path + " " + params);
                return reply;
            }
            if (path.contains("/after/") && !openPaths.contains(path) && req.account() == null) {
                reply = fail(2, TOKEN_FAILED);
            } else {
                try {
                    reply = r.handle(req);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail(0, "服务器错误: " + e);
                }
            }
        }
        if (!quiet) {
            String code = reply instanceof JsonObject && ((JsonObject) reply).has("code")
                    ? ((JsonObject) reply).get("code").getAsString() : "?";
            log(method + " " + path + " " + params + " -> code " + code);
        }
        return reply;
    }

    private Object upload(Req req) {
        byte[] bytes = req.file("file");
        if (bytes == null || bytes.length == 0) return fail(0, "没有上传文件");
        String name = state.storeUpload(bytes);
        return ok("上传成功", name);
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = state.upload(name);
        }
        if (bytes != null) {
            send(ex, 200, "image/jpeg", bytes);
            return;
        }
        send(ex, 200, "image/png", placeholder(name));
    }

    /**
     * The QR card of the account whose twoDCode is the name ("/1002.png"): a PNG QR code of the
     * text the app's InfoDetailActivity reads, comma-separated key:value pairs: type 1 (an account
     * of this app), type2 1 for a factory owner (whose factory a technician joins), accountId,
     * avatarUrl, realName, mobile, isRecommend.
     */
    private void serveQrCode(HttpExchange ex, String name) throws IOException {
        String text = null;
        synchronized (state) {
            JsonObject a = state.find("accounts", "twoDCode", name);
            if (a != null) {
                text = "type:1,type2:" + State.intOf(a, "isOwner", 0) + ",accountId:" + State.str(a, "accountId")
                        + ",avatarUrl:" + State.str(a, "logo", "") + ",realName:" + State.str(a, "realName", "")
                        + ",mobile:" + State.str(a, "mobile", "") + ",isRecommend:" + State.intOf(a, "isRecommend", 0);
            }
        }
        if (text == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such card".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IOException(e);
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** A one-colour PNG whose colour follows the name, so different pictures look different. */
    static byte[] placeholder(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    void log(String line) {
        System.out.println("[stub] " + line);
    }

    /** Minimal multipart/form-data reader: text parts become params, file parts become files. */
    static final class Multipart {
        static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
            String boundary = null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary == null) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                int end = next - 2; // CRLF before the delimiter
                byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = attr(head, "name");
                if (name != null) {
                    if (attr(head, "filename") != null) files.put(name, data);
                    else params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
