// Part of the stand-in for the app's HTTP API server: helpers over the in-memory state tree.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Data {
    private Data() {
    }

    static String s(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String s(JsonObject o, String key, String dflt) {
        String v = s(o, key);
        return v == null ? dflt : v;
    }

    static long l(JsonObject o, String key) {
        try {
            return o.get(key).getAsLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    static boolean is(JsonObject o, String key, String value) {
        return value != null && value.equals(s(o, key));
    }

    static JsonArray arr(JsonObject state, String key) {
        if (!state.has(key)) state.add(key, new JsonArray());
        return state.getAsJsonArray(key);
    }

    static List<JsonObject> all(JsonObject state, String key, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(state, key)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(JsonObject state, String key, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(state, key)) if (value.equals(s(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject need(JsonObject state, String key, String field, String value, String refusal) {
        JsonObject o = find(state, key, field, value);
        if (o == null) throw new ApiServer.Refused(refusal);
        return o;
    }

    static String nextId(JsonObject state, String prefix) {
        long n = state.has("nextId") ? state.get("nextId").getAsLong() : 1000;
        state.addProperty("nextId", n + 1);
        return prefix + n;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        for (int i = from; i < items.size() && i < from + size; i++) out.add(items.get(i));
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> items, String timeKey) {
        items.sort(Comparator.comparingLong((JsonObject o) -> l(o, timeKey)).reversed());
        return items;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src != null && src.has(k) ? src.get(k).deepCopy() : com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) o.add((String) kv[i], com.google.gson.JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static boolean internal(JsonObject user) {
        return is(user, "userRoleCode", "02") || is(user, "userRoleCode", "09");
    }

    static void needInternal(JsonObject user) {
        if (!internal(user)) throw new ApiServer.Refused("无权限操作");
    }

    static void addScore(JsonObject state, JsonObject user, int delta, String type) {
        user.addProperty("score", l(user, "score") + delta);
        arr(state, "scoreRecords").add(obj("userId", s(user, "userId"), "scoreValue", delta, "scoreOperateType", type, "scoreTime", now()));
    }

    static void addMessage(JsonObject state, String userId, String type, String tag, String content) {
        if (userId == null) return;
        arr(state, "messages").add(obj("id", nextId(state, ""), "userId", userId, "type", type, "tag", tag,
                "content", content, "createTime", now(), "updateTime", now(), "isReaded", "0"));
    }

    static void shiftTimes(JsonObject state) {
        if (!state.has("seedTime")) return;
        long delta = now() - state.get("seedTime").getAsLong();
        shift(state, delta);
    }

    private static void shift(JsonElement e, long delta) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && isTime(v.getAsJsonPrimitive())) {
                    long t = Long.parseLong(v.getAsString()) + delta;
                    en.setValue(v.getAsJsonPrimitive().isString() ? new JsonPrimitive(String.valueOf(t)) : new JsonPrimitive(t));
                } else {
                    shift(v, delta);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) shift(x, delta);
        }
    }

    private static boolean isTime(JsonPrimitive p) {
        String v = p.getAsString();
        return v.matches("1[0-9]{12}") && !p.isBoolean();
    }
}
