/* Server replacement for the app's API server (which can't be had here): roles ("plays") and families,
 * adoption and giving up, the adoption rank, and fights (PlayFight): the side whose figures (sign-ins,
 * shares, comments, praises, posts, level; weighted) add up higher wins; a winning attacker takes the role. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubserver.Json.*;

class PlayApi {

    static void register(Map<String, Function<Server.Req, JsonObject>> m, Store st) {
        m.put("Play/getList", r -> page(rows(st, plays(st, r), null), r, 8));
        m.put("Play/getList2", r -> list(rows(st, plays(st, r), null), plays(st, r).size()));
        m.put("Play/getList3", r -> page(rows(st, plays(st, r), st.user(r.s("user_id"))), r, 8));
        m.put("Play/userPlayList", r -> {
            List<JsonObject> l = rows(st, st.where("plays", "user_id", r.s("user_id")), st.user(r.s("current_user")));
            l.forEach(o -> o.addProperty("have_from", st.first("fights", "play_id", s(o, "id"), "winer", s(o, "user_id"), "attacker", s(o, "user_id")) != null ? "对战" : "领养"));
            return list(l, l.size());
        });
        m.put("Play/noAdoptList", r -> page(rows(st, st.where("plays", "user_id", "0"), st.user(r.s("user_id"))), r, 4));
        m.put("Play/playInfo", r -> {
            JsonObject p = st.get("plays", r.s("play_id"));
            return p == null ? fail("角色不存在") : ok(st.playRow(p, st.user(r.s("user_id"))));
        });
        m.put("Play/getQuan", r -> {
            List<JsonObject> l = Store.newest(st.t("quans").stream().filter(q -> s(q, "state").equals("1")
                    && Arrays.asList(s(q, "play").split(",")).contains(r.s("play_id"))).collect(Collectors.toList()));
            return page(l.stream().map(st::quanItem).collect(Collectors.toList()), r, 100);
        });
        // 领养: 角色无主且各项完成度满足; 不满足时 HTTP 409, app 提示"领养失败"
        m.put("Play/adopt", r -> {
            JsonObject u = st.user(r.s("user_id")), p = st.get("plays", r.s("play_id"));
            if (u == null || p == null) throw new Server.HttpErr(409, "请先登录");
            if (!s(p, "user_id").equals("0")) throw new Server.HttpErr(409, "角色已被领养");
            JsonObject c = st.complete(u, p);
            if (c.get("total").getAsDouble() < 1) throw new Server.HttpErr(409, "还未达到领养条件");
            p.addProperty("user_id", s(u, "id"));
            p.addProperty("get_time", Store.now());
            JsonObject d = pick(c, "share_complete", "sign_complete", "comment_complete", "praise_complete", "quan_complete", "rank_complete");
            d.addProperty("total", 1);
            return ok("领养成功", d);
        });
        m.put("Play/outAdopt", r -> {
            JsonObject u = st.user(r.s("user_id")), p = st.get("plays", r.s("play_id"));
            if (u == null || p == null || !s(p, "user_id").equals(s(u, "id"))) return fail("弃养失败");
            release(st, p);
            return ok("弃养成功", obj("user_id", s(u, "id"), "play_id", s(p, "id")));
        });
        m.put("Play/adoptRank", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : st.t("users")) {
                int k = st.where("plays", "user_id", s(u, "id")).size();
                if (k == 0) continue;
                JsonObject o = Store.author(u);
                o.addProperty("play_number", String.valueOf(k));
                l.add(o);
            }
            l.sort((x, y) -> n(y, "play_number") - n(x, "play_number"));
            return page(l, r, 8);
        });

        m.put("PlayFight/fight", r -> {
            JsonObject a = st.user(r.s("attacker")), d = st.user(r.s("defender")), p = st.get("plays", r.s("play_id"));
            if (a == null) return fail("请先登录");
            if (d == null || p == null || !s(p, "user_id").equals(s(d, "id"))) return fail("角色主人已变更");
            if (a == d) return fail("不能挑战自己的角色");
            if (st.complete(a, p).get("total").getAsDouble() < 1) return fail("还未达到挑战条件");
            int[] fa = st.figures(a), fd = st.figures(d);
            int sa = Store.score(fa), sd = Store.score(fd);
            boolean win = sa > sd;
            JsonObject w = win ? a : d;
            JsonObject f = st.add("fights", "attacker", s(a, "id"), "defender", s(d, "id"), "play_id", s(p, "id"),
                    "attacker_score", sa, "defender_score", sd, "winer", s(w, "id"), "loser", s(win ? d : a, "id"),
                    "fight_desc", (win ? "挑战成功，" : "挑战失败，") + s(a, "nickname") + " " + sa + " : " + sd + " " + s(d, "nickname"),
                    "defender_care", 0, "random_number", 0);
            for (int i = 0; i < Store.KINDS.length; i++) {
                String k = Store.KINDS[i];
                f.addProperty("attacker_" + k, String.valueOf(fa[i]));
                f.addProperty("defender_" + k, String.valueOf(fd[i]));
            }
            if (win) {
                release(st, p);
                p.addProperty("user_id", s(a, "id"));
                p.addProperty("get_time", Store.now());
            }
            JsonObject o = fightRow(st, f);
            for (String k : new String[]{"attacker", "defender", "winer", "loser", "play_id", "create_time", "attacker_score", "defender_score"})
                o.addProperty(k, n(o, k));
            for (int i = 0; i < Store.KINDS.length - 1; i++) {
                o.addProperty("attacker_" + Store.KINDS[i], fa[i]);
                o.addProperty("defender_" + Store.KINDS[i], fd[i]);
            }
            o.add("play", st.playRow(p, null));
            return ok(win ? "挑战成功" : "挑战失败", o);
        });
        m.put("PlayFight/getRecord", r -> {
            String me = r.s("user_id"), pid = r.s("play_id");
            return page(Store.newest(st.t("fights").stream().filter(f -> (s(f, "attacker").equals(me) || s(f, "defender").equals(me))
                    && (pid.isEmpty() || s(f, "play_id").equals(pid))).collect(Collectors.toList()))
                    .stream().map(f -> fightRow(st, f)).collect(Collectors.toList()), r, 5);
        });
        m.put("PlayFight/getFightDataByID", r -> {
            JsonObject f = st.get("fights", r.s("aid"));
            return f == null ? fail("记录不存在") : list(Collections.singletonList(fightRow(st, f)), 1);
        });
        m.put("PlayFight/fightRank", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : st.t("users")) {
                String id = s(u, "id");
                int won = st.where("fights", "winer", id).size(), lost = st.where("fights", "loser", id).size();
                List<JsonObject> own = st.where("plays", "user_id", id);
                if (own.isEmpty() && won + lost == 0) continue;
                JsonObject o = Store.author(u), adopt = new JsonObject();
                own.forEach(p -> adopt.add(s(p, "id"), pick(p, "id", "play_name", "play_cover")));
                o.addProperty("win_number", String.valueOf(won));
                o.addProperty("lose_number", lost);
                o.addProperty("win_rate", won + lost == 0 ? 0.0 : won / (double) (won + lost));
                o.add("adopt", adopt);
                l.add(o);
            }
            l.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("win_rate").getAsDouble()).thenComparingInt(o -> -n(o, "win_number")));
            return page(l, r, 8);
        });

        m.put("Family/getList", r -> {
            String name = r.s("family_name");
            boolean hot = r.i("is_hot", 0) == 1;
            return page(st.t("families").stream().filter(f -> s(f, "family_name").contains(name) && (!hot || n(f, "is_recommend") == 1))
                    .map(f -> family(st, f)).collect(Collectors.toList()), r, 8);
        });
        m.put("Family/getList2", r -> list(st.t("families").stream().map(f -> family(st, f)).collect(Collectors.toList()), st.t("families").size()));
        m.put("Family/info", r -> {
            JsonObject f = st.get("families", r.s("family_id"));
            if (f == null) return fail("家族不存在");
            JsonObject o = family(st, f);
            o.add("play", el(rows(st, st.where("plays", "family_id", s(f, "id")), st.user(r.s("user_id")))));
            return ok(o);
        });
    }

    /** 按 play_name / is_hot / family_id 过滤 */
    static List<JsonObject> plays(Store st, Server.Req r) {
        String name = r.s("play_name"), fam = r.s("family_id");
        boolean hot = r.i("is_hot", 0) == 1;
        return st.t("plays").stream().filter(p -> s(p, "play_name").contains(name) && (!hot || s(p, "is_hot").equals("1"))
                && (fam.isEmpty() || s(p, "family_id").equals(fam))).collect(Collectors.toList());
    }

    static List<JsonObject> rows(Store st, List<JsonObject> plays, JsonObject viewer) {
        return plays.stream().map(p -> st.playRow(p, viewer)).collect(Collectors.toList());
    }

    static JsonObject family(Store st, JsonObject f) {
        JsonObject o = f.deepCopy();
        o.addProperty("sort", s(f, "id"));
        o.addProperty("state", "1");
        o.addProperty("play_count", st.where("plays", "family_id", s(f, "id")).size());
        return o;
    }

    /** 角色回到无主; 若是主人的代言角色则取消 */
    static void release(Store st, JsonObject p) {
        JsonObject owner = st.user(s(p, "user_id"));
        if (owner != null && s(owner, "play_id").equals(s(p, "id"))) owner.addProperty("play_id", "0");
        p.addProperty("user_id", "0");
        p.addProperty("get_time", "0");
    }

    static JsonObject fightRow(Store st, JsonObject f) {
        JsonObject o = f.deepCopy();
        for (String k : new String[]{"attacker", "defender", "winer"}) {
            JsonObject u = st.user(s(f, k));
            o.addProperty(k + "_nickname", s(u, "nickname"));
            o.addProperty(k + "_username", s(u, "username"));
            o.addProperty(k + "_face", s(u, "face"));
        }
        return o;
    }
}
