// Part of the stand-in of the app's server (stubs/server, see StubServer): not the app, and not the real server.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server (see {@link StubServer}): its path, its form / query /
 * multipart text parameters, its uploaded files, and the logged-in account, which is the
 * account whose "accountId" and current token "random" match the request's parameters of
 * those names (null when they are missing or stale).
 */
public class Req {
    private final String path;
    private final String method;
    private final Map<String, String> params;
    private final Map<String, byte[]> files;
    private final State state;
    private final JsonObject account;

    Req(String path, String method, Map<String, String> params, Map<String, byte[]> files, State state) {
        this.path = path;
        this.method = method;
        this.params = params;
        this.files = files;
        this.state = state;
        this.account = state.accountByToken(params.get("accountId"), params.get("random"));
    }

    public String path() {
        return path;
    }

    public String method() {
        return method;
    }

    public State state() {
        return state;
    }

    /** All text parameters, in arrival order (read-only). */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or def when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The parameter as an int, or def when absent, empty or not a number ("2.0" reads as 2). */
    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public long longParam(String name, long def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Bytes of an uploaded multipart file part, or null. */
    public byte[] file(String part) {
        return files.get(part);
    }

    /** The logged-in account (see class comment), or null. */
    public JsonObject account() {
        return account;
    }

    /** The logged-in account's id, or -1. */
    public long accountId() {
        return account == null ? -1 : account.get("accountId").getAsLong();
    }
}
