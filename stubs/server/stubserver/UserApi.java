/* Server replacement for the app's API server (which can't be had here): users and accounts (User, Sms,
 * Partner, Jpush, Yunwang), points and sign-in (Integral, SignIn), Feedback, SystemMessage and Youku
 * (token and the video upload the uploader replacement posts). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import static stubserver.Json.*;

class UserApi {
    static final Random RND = new Random();

    static void register(Map<String, Function<Server.Req, JsonObject>> m, Store st) {
        m.put("Sms/send", r -> {
            String code = String.format("%06d", RND.nextInt(1000000));
            st.add("sms", "phone", r.s("phone"), "type", r.s("type"), "code", code);
            return ok("短信已发送", obj("code", code));
        });
        m.put("User/checkPhone", r -> ok(st.byName(r.s("phone")) != null && !r.s("phone").isEmpty() ? "1" : "0"));
        m.put("User/reg", r -> {
            String name = r.s("username");
            if (name.isEmpty() || st.byName(name) != null) return fail("该用户名已被注册");
            JsonObject u = newUser(st, name, name.matches("\\d+") ? name : "", r.s("password"), "萌友" + name.substring(Math.max(0, name.length() - 4)), "");
            return ok("注册成功", st.userFull(u));
        });
        m.put("User/login", r -> {
            JsonObject u = st.byName(r.s("username"));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equalsIgnoreCase(r.s("password")))
                return fail("用户名或密码错误");
            u.addProperty("last_login", Store.now());
            u.addProperty("visit_count", n(u, "visit_count") + 1);
            return ok("登录成功", st.userFull(u));
        });
        m.put("User/resetPwd", r -> {
            JsonObject u = st.byName(r.s("phone"));
            if (u == null || r.s("password").isEmpty()) return ok("该号码还未注册过", "0");
            u.addProperty("password", r.s("password"));
            return ok("密码修改成功", "1");
        });
        m.put("User/quickReg", r -> {
            JsonObject u = partnerUser(st, r);
            if (u == null) {
                u = newUser(st, "p" + r.s("partner_type") + "_" + st.nid(), "", "", r.s("nickname"), r.s("face"));
                u.addProperty("sex", r.i("sex", 0) > 2 ? 0 : r.i("sex", 0));
                bind(st, r, s(u, "id"));
            }
            return ok("注册成功", st.userFull(u));
        });
        m.put("User/bindPhone", r -> {
            JsonObject u = st.user(r.s("user_id")), other = st.byName(r.s("phone"));
            if (u == null) return fail("用户不存在");
            if (other != null && other != u) return ok("该手机号已被绑定", "0");
            boolean first = s(u, "phone").isEmpty();
            u.addProperty("phone", r.s("phone"));
            if (!r.s("password").isEmpty()) u.addProperty("password", r.s("password"));
            if (first) st.award(u, "bind");
            return ok("手机绑定成功", "1");
        });
        m.put("User/updateUserInfo", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u == null) return fail("用户不存在");
            int changed = 0;
            for (String k : new String[]{"nickname", "sex", "birthday", "aboutme"}) {
                if (!r.has(k)) continue;
                if (k.equals("sex")) u.addProperty(k, r.i(k, 0));
                else u.addProperty(k, r.s(k));
                changed++;
            }
            return ok("修改成功", obj("response_code", 1, "affect_line", changed));
        });
        m.put("User/setPlay", r -> {
            JsonObject u = st.user(r.s("user_id")), p = st.get("plays", r.s("play_id"));
            if (u == null) return fail("请先登录");
            if (!r.s("play_id").equals("0") && (p == null || !s(p, "user_id").equals(s(u, "id")))) return fail("不是你领养的角色");
            u.addProperty("play_id", r.s("play_id"));
            return ok("设置成功", "1");
        });
        m.put("User/getUserInfo", r -> {
            JsonObject u = st.user(r.s("user_id"));
            return u == null ? fail("用户不存在") : ok(st.userFull(u));
        });
        m.put("User/getAuthorList", r -> page(st.where("users", "user_role", "1").stream().map(Store::author).collect(java.util.stream.Collectors.toList()), r, 18));
        m.put("User/customFace", r -> {
            JsonObject u = st.user(r.s("user_id"));
            byte[] f = r.files.get("face");
            if (u == null || f == null) return fail("更换头像失败");
            u.addProperty("face", st.saveFile(f, r.fileNames.get("face")));
            return ok("头像已更新", obj("face", s(u, "face")));
        });

        m.put("Partner/checkReg", r -> {
            JsonObject u = partnerUser(st, r);
            return u == null ? ok("未注册", "") : ok("已注册", st.userFull(u));
        });
        m.put("Partner/bind", r -> {
            JsonObject u = st.byName(r.s("username"));
            if (u == null || !s(u, "password").equalsIgnoreCase(r.s("password"))) return fail("用户名或密码错误");
            bind(st, r, s(u, "id"));
            return ok("绑定成功", st.userFull(u));
        });
        m.put("Partner/bindByUserId", r -> {
            if (st.user(r.s("user_id")) == null) return fail("绑定失败");
            bind(st, r, r.s("user_id"));
            return ok("绑定成功", "1");
        });
        m.put("Partner/getBindInfo", r -> list(st.where("partners", "user_id", r.s("user_id")), 0));

        m.put("Jpush/reg", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u == null) return fail("用户不存在");
            String ids = s(u, "jpush_regid");
            if (!r.s("reg_id").isEmpty() && !("," + ids + ",").contains("," + r.s("reg_id") + ","))
                u.addProperty("jpush_regid", ids.isEmpty() ? r.s("reg_id") : ids + "," + r.s("reg_id"));
            return ok("推送注册成功", obj("response_code", "1", "new_id", Integer.parseInt(st.nid())));
        });
        m.put("Jpush/logout", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u != null) u.addProperty("jpush_regid", ("," + s(u, "jpush_regid") + ",").replace("," + r.s("reg_id") + ",", ",").replaceAll("^,|,$", ""));
            return ok("已退出", "1");
        });
        m.put("Yunwang/userPush", r -> ok(obj("response_code", st.user(r.s("user_id")) == null ? "2" : "0")));

        m.put("Integral/userPoint", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u == null) return fail("用户不存在");
            int lv = Store.level(u), in = n(u, "rank_point") % 100;
            return ok(obj("integral_name", "萌囧币", "rank", String.valueOf(lv), "rank_name", "Lv" + lv, "pay_point", String.valueOf(n(u, "pay_point")),
                    "rank_point", String.valueOf(n(u, "rank_point")), "rank_complete", in / 100.0, "next_rank", String.valueOf(in), "rank_total", 100));
        });
        m.put("Integral/pointReward", r -> list(st.t("rewards"), st.t("rewards").size()));
        // 签到: 当天第一次请求即签到并加分; continuous = 今天之前连续签到的天数
        m.put("SignIn/checkSign", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u == null) return fail("请先登录");
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            if (st.first("signins", "user_id", s(u, "id"), "day", today.toString()) == null) {
                st.add("signins", "user_id", s(u, "id"), "day", today.toString());
                st.award(u, "sign");
            }
            int c = 0;
            while (st.first("signins", "user_id", s(u, "id"), "day", today.minusDays(c + 1).toString()) != null) c++;
            JsonObject rw = st.first("rewards", "change_type", "sign");
            return ok("签到成功", obj("continuous", c, "increase", s(rw, "count")));
        });
        m.put("Feedback/release", r -> {
            if (r.s("content").trim().isEmpty()) return fail("内容不能为空");
            return ok("提交成功", obj("new_id", s(st.add("feedback", "user_id", r.s("user_id"), "content", r.s("content")), "id")));
        });
        m.put("SystemMessage/getList", r -> page(Store.newest(st.t("messages")), r, 3));
        m.put("SystemMessage/getContent", r -> {
            JsonObject msg = st.get("messages", r.s("message_id"));
            return msg == null ? fail("消息不存在") : ok(msgRow(msg));
        });

        m.put("Youku/getToken", r -> {
            JsonObject t = st.add("tokens", "access_token", Server.md5(st.nid() + RND.nextLong()), "token_type", "bearer", "expires_in", "3600",
                    "refresh_token", Server.md5(st.nid()), "eff_time", Integer.parseInt(Store.now()), "exp_time", Integer.parseInt(Store.now()) + 3600);
            return ok(t);
        });
        // 上传替身发来的视频文件 (api.example/banban/Youku/upload): 回 {"video_id": ...}
        m.put("Youku/upload", r -> {
            if (r.files.isEmpty()) throw new Server.HttpErr(400, "no file");
            String part = r.files.keySet().iterator().next();
            String url = st.saveFile(r.files.get(part), r.fileNames.get(part));
            JsonObject v = st.add("videos", "url", url, "title", r.s("title"), "tags", r.s("tags"),
                    "duration", r.has("duration") ? r.s("duration") : "0");
            v.addProperty("thumbnail", Store.IMG + "img/video" + s(v, "id") + ".png");
            return obj("video_id", s(v, "id"));
        });
    }

    static JsonObject msgRow(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("update_time", s(m, "create_time"));
        o.addProperty("push_time", s(m, "create_time"));
        o.addProperty("state", "1");
        o.addProperty("is_push", "0");
        return o;
    }

    static JsonObject newUser(Store st, String username, String phone, String pwd, String nick, String face) {
        JsonObject u = st.add("users", "username", username, "nickname", nick, "phone", phone, "password", pwd,
                "face", face.isEmpty() ? Store.IMG + "img/face_default.png" : face, "aboutme", "", "sex", 0, "birthday", "",
                "user_role", 0, "pay_point", 0, "rank_point", 0, "visit_count", 0, "jpush_regid", "", "play_id", "0");
        u.addProperty("reg_time", s(u, "create_time"));
        u.addProperty("last_login", s(u, "create_time"));
        return u;
    }

    static JsonObject partnerUser(Store st, Server.Req r) {
        JsonObject b = st.first("partners", "partner_type", r.s("partner_type"), "openid", r.s("openid"));
        return b == null || r.s("openid").isEmpty() ? null : st.user(s(b, "user_id"));
    }

    /** 第三方账号绑定到 user_id (同一平台只留一条) */
    static void bind(Store st, Server.Req r, String userId) {
        st.remove("partners", "user_id", userId, "partner_type", r.s("partner_type"));
        st.remove("partners", "openid", r.s("openid"), "partner_type", r.s("partner_type"));
        st.add("partners", "user_id", userId, "partner_type", r.i("partner_type", 0), "openid", r.s("openid"), "nickname", r.s("nickname"),
                "sex", r.s("sex"), "province", r.s("province"), "city", r.s("city"), "country", r.s("country"));
    }
}
