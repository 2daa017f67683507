/* Server replacement for the app's API server (which can't be had here): reply envelope, paging and small
 * JSON helpers (every reply carries "data"; success 9999, failure 0). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;

class Json {
    static final int OK = 9999;

    static JsonObject ok(String info, Object data) {
        return obj("response_code", OK, "info", info, "data", data);
    }

    static JsonObject ok(Object data) {
        return ok("ok", data);
    }

    static JsonObject fail(String info) {
        return obj("response_code", 0, "info", info, "data", "");
    }

    /** 分页列表: page/num 按 app 所发; 空页用 code 1 让 Gson 交出空列表 */
    static JsonObject page(List<? extends JsonElement> all, Server.Req r, int defNum) {
        int num = Math.max(1, r.i("num", defNum)), page = Math.max(1, r.i("page", 1));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) a.add(all.get(i));
        return list(a, all.size());
    }

    static JsonObject list(Collection<? extends JsonElement> items, int count) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return list(a, count);
    }

    static JsonObject list(JsonArray a, int count) {
        return obj("response_code", a.size() == 0 ? 1 : OK, "info", "ok", "count", count, "data", a);
    }

    /** obj("k", v, ...): null 值不写 (字段缺省) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (Exception e) {
            return 0;
        }
    }

    /** 复制一个对象的部分字段 */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }
}
