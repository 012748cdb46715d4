// Stand-in for the app's backend, which can't be had: one HTTP call to the server stand-in, with
// the request body (JSON or form fields), the user of the bearer token, and readers for the
// request keys the app sends (matched without regard to case).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {

    final State st;
    final String method;
    final String path;
    final String baseUrl;
    final String rawBody;
    final JsonElement body;
    final Map<String, String> form = new LinkedHashMap<>();
    final State.Session session;
    final State.User user;

    Call(State st, String method, String path, String contentType, String rawBody, String authorization, String baseUrl) {
        this.st = st;
        this.method = method;
        this.path = path;
        this.baseUrl = baseUrl;
        this.rawBody = rawBody == null ? "" : rawBody;
        JsonElement parsed = null;
        if (contentType != null && contentType.toLowerCase().contains("x-www-form-urlencoded")) {
            for (String pair : this.rawBody.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                form.put(k, v);
            }
        } else if (!this.rawBody.trim().isEmpty()) {
            try {
                parsed = JsonParser.parseString(this.rawBody);
            } catch (RuntimeException e) {
                parsed = null;
            }
        }
        this.body = parsed;
        String token = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = authorization.substring(7).trim();
        }
        this.session = st.session(token);
        this.user = session == null ? null : st.user(session.userId);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- body readers

    JsonObject obj() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    JsonArray array() {
        return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
    }

    /** The value under the first of the keys present in the body (any case), or null. */
    JsonElement get(String... keys) {
        return get(obj(), keys);
    }

    static JsonElement get(JsonObject o, String... keys) {
        for (String k : keys) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(k) && e.getValue() != null && !e.getValue().isJsonNull()) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    Integer integer(String... keys) {
        return integer(obj(), keys);
    }

    static Integer integer(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return (int) Math.round(e.getAsDouble());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    int i(String key, int def) {
        Integer v = integer(key);
        return v == null ? def : v;
    }

    Double dbl(String... keys) {
        return dbl(obj(), keys);
    }

    static Double dbl(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    String s(String... keys) {
        return s(obj(), keys);
    }

    static String s(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    boolean b(String... keys) {
        return b(obj(), keys);
    }

    static boolean b(JsonObject o, String... keys) {
        JsonElement e = get(o, keys);
        if (e == null || !e.isJsonPrimitive()) {
            return false;
        }
        if (e.getAsJsonPrimitive().isBoolean()) {
            return e.getAsBoolean();
        }
        String v = e.getAsString();
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    List<Integer> ints(String... keys) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = get(keys);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x != null && x.isJsonPrimitive()) {
                    out.add((int) Math.round(x.getAsDouble()));
                }
            }
        } else if (e != null && e.isJsonPrimitive()) {
            out.add((int) Math.round(e.getAsDouble()));
        }
        return out;
    }

    JsonObject child(String key) {
        JsonElement e = get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---------------------------------------------------------------- who the call is for

    /**
     * The customer a call is for: the id in the body under one of the keys if it is > 0, else the
     * customer the session last picked, else the customer of the signed-in user.
     */
    State.Customer customer(String... keys) {
        Integer id = keys.length == 0 ? null : integer(keys);
        if (id != null && id > 0) {
            State.Customer c = st.customer(id);
            if (c != null) {
                return c;
            }
        }
        if (session != null && session.currentCustomerId != null) {
            State.Customer c = st.customer(session.currentCustomerId);
            if (c != null) {
                return c;
            }
        }
        if (user != null && user.customerId != null) {
            return st.customer(user.customerId);
        }
        return null;
    }

    /** The signed-in user, or the user whose id is in the body under one of the keys. */
    State.User userOr(String... keys) {
        if (user != null) {
            return user;
        }
        Integer id = keys.length == 0 ? null : integer(keys);
        if (id == null) {
            String s = s(keys);
            if (s != null) {
                try {
                    id = Integer.parseInt(s.trim());
                } catch (NumberFormatException e) {
                    return st.user(s);
                }
            }
        }
        return id == null ? null : st.user(id);
    }

    /** An absolute URL for a file the stand-in serves under /files/. */
    String file(String folder, String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        return baseUrl + "/files/" + folder + "/" + name.trim().replace(" ", "%20");
    }
}
