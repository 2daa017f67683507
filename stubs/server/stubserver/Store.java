/* Server replacement for the app's API server (which can't be had here): the in-memory store. Tables are
 * lists of Gson JsonObjects, seeded from seed.json; uploads are kept as bytes. Also the rules shared by
 * several controllers: user figures, points and levels, a role's adoption progress, and the row shapes of
 * users, roles and MengQuan posts. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.Json.n;
import static stubserver.Json.obj;
import static stubserver.Json.s;

class Store {
    static final String IMG = "http://media-host.example/", FILES = "http://api.example/banban/files/";
    // 角色领养/对战的六项指标和权重
    static final String[] KINDS = {"share", "sign", "comment", "praise", "quan", "rank"};
    static final int[] WEIGHT = {2, 1, 1, 1, 3, 5};

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    long seq = 5000;

    Store(String seedPath) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            String name = e.getKey().equals("editors") ? "users" : e.getKey();
            int i = 0;
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                i++;
                if (!o.has("create_time")) o.addProperty("create_time", String.valueOf(now - 86400L * i));
                for (String k : new String[]{"face", "family_cover", "img_url"})
                    if (o.has(k)) o.addProperty(k, img(s(o, k)));
                if (name.equals("users")) {
                    o.addProperty("user_role", e.getKey().equals("editors") ? 1 : 0);
                    o.addProperty("password", Server.md5(Server.md5(s(o, "password"))));
                    for (String k : new String[]{"reg_time", "last_login"}) o.addProperty(k, s(o, "create_time"));
                    o.addProperty("play_id", s(o, "play_id").isEmpty() ? "0" : s(o, "play_id"));
                }
                if (name.equals("articles")) {
                    List<String> imgs = new ArrayList<>();
                    for (int k = 1; k <= n(o, "img"); k++) imgs.add(IMG + "img/a" + s(o, "id") + "_" + k + ".png");
                    o.addProperty("image", String.join(",", imgs));
                }
                if (name.equals("plays")) {
                    o.addProperty("play_cover", IMG + "img/play" + s(o, "id") + ".png");
                    if (!o.has("user_id")) o.addProperty("user_id", "0");
                    o.addProperty("get_time", s(o, "user_id").equals("0") ? "0" : s(o, "create_time"));
                    for (String k : KINDS) if (!o.has("cd_" + k)) o.addProperty("cd_" + k, "0");
                }
                t(name).add(o);
            }
        }
    }

    static String img(String rel) {
        return rel.isEmpty() || rel.startsWith("http") ? rel : IMG + rel;
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String nid() {
        return String.valueOf(++seq);
    }

    /** 新增一行 (自动 id 和 create_time) */
    JsonObject add(String table, Object... kv) {
        JsonObject o = obj(kv);
        if (!o.has("id")) o.addProperty("id", nid());
        if (!o.has("create_time")) o.addProperty("create_time", now());
        t(table).add(o);
        return o;
    }

    /** 按字段 (字符串相等) 过滤 */
    List<JsonObject> where(String table, String... kv) {
        return t(table).stream().filter(o -> {
            for (int i = 0; i + 1 < kv.length; i += 2) if (!s(o, kv[i]).equals(kv[i + 1])) return false;
            return true;
        }).collect(Collectors.toList());
    }

    JsonObject first(String table, String... kv) {
        List<JsonObject> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject get(String table, String id) {
        return id == null || id.isEmpty() ? null : first(table, "id", id);
    }

    int remove(String table, String... kv) {
        List<JsonObject> l = where(table, kv);
        t(table).removeAll(l);
        return l.size();
    }

    /** 按 create_time 倒序 (新的在前) */
    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparingLong((JsonObject x) -> -Long.parseLong("0" + s(x, "create_time"))).thenComparingLong(x -> -Long.parseLong("0" + s(x, "id"))));
        return l;
    }

    String saveFile(byte[] data, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String key = nid() + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(key, data);
        return FILES + key;
    }

    static List<String> imgsOf(String html) {
        List<String> l = new ArrayList<>();
        Matcher m = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(html);
        while (m.find()) l.add(m.group(1));
        return l;
    }

    // ---------- 用户 ----------
    JsonObject user(String id) {
        return get("users", id);
    }

    /** 用户名或手机号 */
    JsonObject byName(String name) {
        for (JsonObject u : t("users"))
            if (!name.isEmpty() && (s(u, "username").equals(name) || s(u, "phone").equals(name))) return u;
        return null;
    }

    static int level(JsonObject u) {
        return n(u, "rank_point") / 100 + 1;
    }

    /** 用户的六项数值: 分享、签到、评论、点赞、发帖、等级 */
    int[] figures(JsonObject u) {
        String id = s(u, "id");
        return new int[]{where("shares", "user_id", id).size(), where("signins", "user_id", id).size(),
                where("acomments", "user_id", id).size() + where("areplies", "user_id", id).size()
                        + where("qcomments", "user_id", id).size() + where("qreplies", "user_id", id).size(),
                where("qpraises", "user_id", id).size(), where("quans", "user_id", id).size(), level(u)};
    }

    static int score(int[] f) {
        int sc = 0;
        for (int i = 0; i < f.length; i++) sc += f[i] * WEIGHT[i];
        return sc;
    }

    /** 按积分表加积分, 返回加的分数 */
    int award(JsonObject u, String type) {
        if (u == null) return 0;
        JsonObject r = first("rewards", "change_type", type);
        int c = r == null ? 0 : n(r, "count");
        u.addProperty("pay_point", n(u, "pay_point") + c);
        u.addProperty("rank_point", n(u, "rank_point") + c);
        return c;
    }

    /** 作者小卡片 (uid == id == user_id) */
    static JsonObject author(JsonObject u) {
        if (u == null) u = new JsonObject();
        return obj("id", s(u, "id"), "uid", s(u, "id"), "user_id", s(u, "id"), "nickname", s(u, "nickname"), "username", s(u, "username"),
                "face", s(u, "face"), "aboutme", s(u, "aboutme"), "user_role", n(u, "user_role"), "real_name", "");
    }

    /** 登录/注册/绑定回复里的完整用户 */
    JsonObject userFull(JsonObject u) {
        JsonObject o = author(u);
        o.remove("uid");
        o.remove("user_id");
        for (String k : new String[]{"phone", "password", "birthday", "reg_time", "last_login", "jpush_regid"}) o.addProperty(k, s(u, k));
        for (String k : new String[]{"sex", "pay_point", "rank_point", "visit_count"}) o.addProperty(k, n(u, k));
        o.add("user_rank", Json.el(level(u)));
        o.add("rank", Json.el(level(u)));
        for (String k : new String[]{"qq", "email", "last_ip", "weixin", "id_card", "real_name", "reg_ip"}) o.addProperty(k, "");
        for (String k : new String[]{"is_real", "frozen_money", "user_money", "is_vip", "un_change", "address_id"}) o.addProperty(k, 0);
        o.addProperty("state", 1);
        JsonObject p = get("plays", s(u, "play_id"));
        o.addProperty("play_id", p == null ? "0" : s(p, "id"));
        if (p != null) o.add("play", playRow(p, null));
        return o;
    }

    // ---------- 角色 ----------
    JsonObject family(String id) {
        return get("families", id);
    }

    /** viewer 对某角色的完成度: 每项 min(1, 数值/门槛), total 为平均 (全部满足时恰为 1) */
    JsonObject complete(JsonObject viewer, JsonObject p) {
        int[] f = figures(viewer);
        JsonObject c = new JsonObject();
        double sum = 0;
        for (int i = 0; i < KINDS.length; i++) {
            int need = n(p, "cd_" + KINDS[i]);
            double x = need <= 0 ? 1 : Math.min(1.0, f[i] / (double) need);
            sum += x;
            c.addProperty(KINDS[i], x);
            c.addProperty(KINDS[i] + "_complete", x);
        }
        c.addProperty("total", sum / KINDS.length);
        return c;
    }

    JsonObject contribute(JsonObject viewer) {
        int[] f = figures(viewer);
        JsonObject c = new JsonObject();
        for (int i = 0; i < KINDS.length - 1; i++) {
            c.addProperty(KINDS[i] + "_value", f[i]);
            c.addProperty(KINDS[i] + "_point", f[i] * WEIGHT[i]);
        }
        c.addProperty("rank_value", String.valueOf(f[5]));
        return c;
    }

    /** 角色行: 各接口的字段并集; viewer 非空时带 complete/contribute */
    JsonObject playRow(JsonObject p, JsonObject viewer) {
        JsonObject f = family(s(p, "family_id"));
        JsonObject o = p.deepCopy();
        o.addProperty("play_id", s(p, "id"));
        o.addProperty("family_name", s(f, "family_name"));
        o.addProperty("family_cover", s(f, "family_cover"));
        o.addProperty("family_desc", s(f, "family_desc"));
        o.addProperty("sort", s(p, "id"));
        o.addProperty("state", "1");
        for (int i = 0; i < KINDS.length - 1; i++) o.addProperty("point_" + KINDS[i], WEIGHT[i]);
        o.add("attr", o.deepCopy());
        JsonObject owner = user(s(p, "user_id"));
        o.addProperty("username", s(owner, "username"));
        o.addProperty("nickname", s(owner, "nickname"));
        o.addProperty("face", s(owner, "face"));
        if (viewer != null) {
            o.add("complete", complete(viewer, p));
            o.add("contribute", contribute(viewer));
            o.add("contribution", contribute(viewer));
        }
        return o;
    }

    // ---------- 萌圈 ----------
    /** 萌圈帖子 (列表与详情两种回复的字段合在一起); sound/video 只在有时出现 */
    JsonObject quanItem(JsonObject q) {
        String id = s(q, "id");
        JsonObject o = Json.pick(q, "id", "user_id", "title", "content", "state", "desc", "create_time");
        o.addProperty("quan_id", id);
        o.addProperty("state_time", s(q, "create_time"));
        o.add("author", author(user(s(q, "user_id"))));
        JsonArray imgs = q.getAsJsonArray("images");
        o.addProperty("cover_img", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        o.add("content_image", imgs);
        o.add("image", imgs);
        o.addProperty("praise_count", where("qpraises", "quan_id", id).size());
        int comments = where("qcomments", "quan_id", id).size();
        o.addProperty("comment_count", comments);
        JsonArray plays = new JsonArray();
        for (String pid : new LinkedHashSet<>(Arrays.asList(s(q, "play").split(",")))) {
            JsonObject p = get("plays", pid);
            if (p != null) plays.add(Json.pick(playRow(p, null), "id", "play_name", "play_cover", "family_name"));
        }
        o.add("play", plays);
        if (q.has("sound")) o.add("sound", q.get("sound"));
        JsonObject v = get("videos", s(q, "video"));
        if (v != null) {
            JsonObject u = user(s(q, "user_id"));
            JsonArray va = new JsonArray();
            va.add(obj("id", s(v, "id"), "title", s(q, "title"), "description", s(q, "desc"), "link", s(v, "url"),
                    "player", s(v, "url"), "thumbnail", s(v, "thumbnail"), "bigThumbnail", s(v, "thumbnail"),
                    "up_count", "0", "down_count", "0", "favorite_count", String.valueOf(where("qcollects", "quan_id", id).size()),
                    "comment_count", String.valueOf(comments), "view_count", n(q, "views"), "created", s(v, "create_time"),
                    "published", s(q, "create_time"), "duration", s(v, "duration"), "tags", s(v, "tags"), "category", "动漫",
                    "copyright_type", "original", "public_type", "all", "is_panorama", "0", "ischannel", "0", "state", "normal",
                    "user", obj("id", s(u, "id"), "name", s(u, "nickname"), "link", ""),
                    "source", obj("id", "", "name", "", "link", ""), "operation_limit", new JsonArray(), "streamtypes", new JsonArray()));
            o.add("video", va);
        }
        return o;
    }
}
