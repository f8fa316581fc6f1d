// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * In-memory state of the stand-in server (see {@link StubServer}), seeded from seed.json.
 *
 * <p>Every top-level ARRAY of seed.json becomes a mutable {@code List<JsonObject>} reachable as
 * {@link #list(String)} (a missing key gives a new empty list, kept for later calls), every
 * top-level OBJECT is reachable as {@link #object(String)}. So a section adds its data by adding
 * a key to seed.json, with no change here. Records are plain Gson JsonObjects whose property
 * names are the JSON keys the app reads (so routes can copy them into replies).
 *
 * <p>Shared lists and what they hold (key in seed.json):
 * <ul>
 * <li>"accounts": accountId (long), mobile, password (lower-case hex MD5), payPassword (MD5 or ""),
 * random (current login token, set at login), realName, logo, level (text), isUser, isRecommend
 * (verification: 0 none / 1 passed / 2 pending / 3 failed), isMake (receiving orders 0/1),
 * isOwner (factory owner 1), isFactroyMerchant, isCompile, twoDCode, merchantInfo, introIds,
 * servicePhone, areaName, latitude, longitude, taskNum (used by {@link #taskCounter} until the
 * mission section replaces it).</li>
 * <li>"thirdBindings": thirdType (1 QQ, 2 WeChat), thirdAccount, accountId.</li>
 * <li>"banners" {adPic}, "notices" {scrollMessage}; object "update" {versionCode, url, isMustToUpdate}.</li>
 * <li>"knowledgeTypes" {titleId, title}; "articles" {articleId, systemTypeId, articleTitle,
 * articleImages, content, detaileContent, time, readedNumber, praiseNumber};
 * {@link #praised}/{@link #collected}: accountId to set of articleIds.</li>
 * <li>"messages" {messageId, accountId, onlyId, type, isRead, title, content, time} (add with
 * {@link #addMessage}); "systemNotices" {id, title, content, createdTime}; "complaints"
 * {complainId, repairs_code, content, images}.</li>
 * <li>"goods" (parts catalogue: goodId, goodName, specification, applyValue, goodPrice,
 * goodMainPics "a,b", brandName, sname, brandId, modelId, seriesId, partModelId, systemId,
 * goodTypeId, salesNum, allStore, goodShelfStatus, threeGuaranteesDay); "ads" (parts banners).
 * {@link #cart(long)}: per account list of {shoppingCartId, goodId, goodNum} (seed key "carts" adds
 * rows with an accountId). "warehouseGoods" {accountId, goodId, allStore}: goods an account keeps
 * (isWarehouse in the parts list). "recharges": recharge orders made by /pay/recharge (unpaid,
 * status 0).</li>
 * <li>Pickers: "categories" (systemId, systemName, children: 3 levels), "goodTypes", "carBrands"
 * {systemBrandId, brandName, letter, logoUrl}, "carModels" {motorcycleId, motorcycleName,
 * systemBrandId}, "series", "partsBrands", "carTypes" {typeId, typeName}, "faultTypes"
 * {faultName}, "banks" {bankId, bankName}, "areas" {areaId, areaName, fatherId, letter},
 * "albums" / "albumParts" (photo albums and their parts).</li>
 * </ul>
 */
public class State {
    private final Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
    private final Map<String, JsonObject> objects = new LinkedHashMap<>();

    /** SMS codes: key mobile + "#" + type. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();

    /** accountId -> articleIds the account praised / collected (knowledge base). */
    public final Map<Long, Set<String>> praised = new HashMap<>();
    public final Map<Long, Set<String>> collected = new HashMap<>();

    /** accountId -> cart rows {shoppingCartId, goodId, goodNum}. */
    private final Map<Long, List<JsonObject>> carts = new HashMap<>();

    /** Uploaded images: "upload/<n>.jpg" -> bytes. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private final Map<String, Long> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** How many tasks an account has (home dashboard, login); the mission section may replace it. */
    public ToIntFunction<JsonObject> taskCounter = acc -> intOf(acc, "taskNum", 0);

    public State(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    if (x.isJsonObject()) l.add(x.getAsJsonObject());
                }
                lists.put(e.getKey(), l);
            } else if (e.getValue().isJsonObject()) {
                objects.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        for (JsonObject b : list("carts")) {
            cart(longOf(b, "accountId", -1)).add(b);
        }
        for (JsonObject p : list("praised")) {
            praised.computeIfAbsent(longOf(p, "accountId", -1), k -> new LinkedHashSet<>()).add(str(p, "articleId"));
        }
        for (JsonObject p : list("collected")) {
            collected.computeIfAbsent(longOf(p, "accountId", -1), k -> new LinkedHashSet<>()).add(str(p, "articleId"));
        }
    }

    /**
     * Loads the seed: the given file path; else the file named by system property stub.seed; else
     * class path resource "seed.json"; else the file stubs/server/seed.json.
     */
    public static State load(String path) {
        try {
            if (path == null) path = System.getProperty("stub.seed");
            if (path != null) return new State(parse(Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)));
            InputStream in = State.class.getClassLoader().getResourceAsStream("seed.json");
            if (in == null) in = Thread.currentThread().getContextClassLoader().getResourceAsStream("seed.json");
            if (in != null) return new State(parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
            File f = new File("stubs/server/seed.json");
            return new State(parse(Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static JsonObject parse(Reader r) throws IOException {
        try (Reader reader = r) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- generic access ----

    /** The mutable list under a seed key (created empty when absent). */
    public List<JsonObject> list(String key) {
        return lists.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The object under a seed key (created empty when absent). */
    public JsonObject object(String key) {
        return objects.computeIfAbsent(key, k -> new JsonObject());
    }

    /** First record of a list whose property equals the value (compared as text), or null. */
    public JsonObject find(String key, String prop, Object value) {
        if (value == null) return null;
        String v = String.valueOf(value);
        for (JsonObject o : list(key)) {
            if (o.has(prop) && !o.get(prop).isJsonNull() && v.equals(o.get(prop).getAsString())) return o;
        }
        return null;
    }

    /** All records of a list whose property equals the value (compared as text). */
    public List<JsonObject> findAll(String key, String prop, Object value) {
        List<JsonObject> out = new ArrayList<>();
        String v = String.valueOf(value);
        for (JsonObject o : list(key)) {
            if (o.has(prop) && !o.get(prop).isJsonNull() && v.equals(o.get(prop).getAsString())) out.add(o);
        }
        return out;
    }

    /** A fresh id of a kind ("account", "message", ...), above every seeded id. */
    public long nextId(String kind) {
        long n = counters.getOrDefault(kind, 100000L) + 1;
        counters.put(kind, n);
        return n;
    }

    // ---- accounts ----

    public List<JsonObject> accounts() {
        return list("accounts");
    }

    public JsonObject accountByMobile(String mobile) {
        return find("accounts", "mobile", mobile);
    }

    public JsonObject accountById(long id) {
        return find("accounts", "accountId", id);
    }

    /** The account whose id and current token match, or null. */
    public JsonObject accountByToken(String accountId, String token) {
        if (accountId == null || token == null || token.isEmpty()) return null;
        JsonObject a = find("accounts", "accountId", accountId.trim());
        if (a == null) return null;
        return token.equals(str(a, "random")) ? a : null;
    }

    /** Gives the account a fresh login token and returns it. */
    public String newToken(JsonObject account) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        account.addProperty("random", sb.toString());
        return sb.toString();
    }

    // ---- SMS codes ----

    /** Makes, keeps and prints a 6-digit code for (mobile, type). */
    public String newSmsCode(String mobile, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + type, code);
        lastSms.put(mobile, code);
        System.out.println("[stub] SMS code for " + mobile + " (type " + type + "): " + code);
        return code;
    }

    public String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /**
     * True when the code is one kept for that mobile (any type); the code is then used up.
     * Types are not told apart because the app asks for codes under several type numbers for the
     * same action.
     */
    public boolean useSmsCode(String mobile, String code) {
        if (mobile == null || code == null || code.isEmpty()) return false;
        String prefix = mobile + "#";
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue().equals(code.trim())) {
                smsCodes.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    // ---- messages ----

    /** Adds a personal message (unread) for an account; returns it. */
    public JsonObject addMessage(long accountId, int type, String onlyId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", String.valueOf(nextId("message")));
        m.addProperty("accountId", accountId);
        m.addProperty("onlyId", onlyId);
        m.addProperty("type", type);
        m.addProperty("isRead", 0);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis());
        list("messages").add(0, m);
        return m;
    }

    public List<JsonObject> messagesOf(long accountId) {
        return findAll("messages", "accountId", accountId);
    }

    public int unreadCount(long accountId) {
        int n = 0;
        for (JsonObject m : messagesOf(accountId)) if (intOf(m, "isRead", 0) == 0) n++;
        return n;
    }

    // ---- parts and cart ----

    public JsonObject good(String goodId) {
        return find("goods", "goodId", goodId);
    }

    /** The account's cart rows {shoppingCartId, goodId, goodNum} (mutable). */
    public List<JsonObject> cart(long accountId) {
        return carts.computeIfAbsent(accountId, k -> new ArrayList<>());
    }

    /** Adds num pieces of a good to the account's cart (one row per good); returns the row. */
    public JsonObject addToCart(long accountId, String goodId, int num) {
        for (JsonObject row : cart(accountId)) {
            if (goodId.equals(str(row, "goodId"))) {
                row.addProperty("goodNum", intOf(row, "goodNum", 0) + num);
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("shoppingCartId", String.valueOf(nextId("cart")));
        row.addProperty("goodId", goodId);
        row.addProperty("goodNum", num);
        cart(accountId).add(row);
        return row;
    }

    /** Number of pieces in the account's cart (the app's "inventory"). */
    public int cartCount(long accountId) {
        int n = 0;
        for (JsonObject row : cart(accountId)) n += intOf(row, "goodNum", 0);
        return n;
    }

    // ---- uploads ----

    public String storeUpload(byte[] bytes) {
        String name = "upload/" + nextId("upload") + ".jpg";
        uploads.put(name, bytes);
        return name;
    }

    public byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- small JSON helpers for routes ----

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    public static int intOf(JsonObject o, String key, int def) {
        try {
            return o == null || !o.has(key) || o.get(key).isJsonNull() ? def : (int) o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static long longOf(JsonObject o, String key, long def) {
        try {
            return o == null || !o.has(key) || o.get(key).isJsonNull() ? def : o.get(key).getAsLong();
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static double dblOf(JsonObject o, String key, double def) {
        try {
            return o == null || !o.has(key) || o.get(key).isJsonNull() ? def : o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A new object with only the given properties of o (those present). */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
        return out;
    }

    /** A JSON array of deep copies. */
    public static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o.deepCopy());
        return a;
    }

    /** Page (1-based) of a list. */
    public static <T> List<T> page(List<T> l, int page, int rows) {
        if (page < 1) page = 1;
        if (rows < 1) rows = 10;
        int from = (page - 1) * rows;
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + rows)));
    }

    /** Number of pages for a list size (at least 1). */
    public static int pages(int size, int rows) {
        if (rows < 1) rows = 10;
        return Math.max(1, (size + rows - 1) / rows);
    }
}
