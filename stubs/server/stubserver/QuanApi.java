/* Server replacement for the app's API server (which can't be had here): MengQuan posts (Quan, QuanComment,
 * QuanReply, QuanCollect, QuanAuthor, QuanReport): publishing with pictures, a video id or sounds, image and
 * sound upload, lists, comments and replies, praise, the "to me" inboxes, collections, subscriptions. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubserver.Json.*;

class QuanApi {

    static void register(Map<String, Function<Server.Req, JsonObject>> m, Store st) {
        m.put("Quan/getQuan", r -> {
            String kw = r.s("keyword"), uid = r.s("user_id");
            boolean all = r.s("state").equals("-1");
            return page(Store.newest(st.t("quans").stream().filter(q -> (all || s(q, "state").equals("1"))
                    && (uid.isEmpty() || s(q, "user_id").equals(uid))
                    && (kw.isEmpty() || s(q, "title").contains(kw) || s(q, "desc").contains(kw))).collect(Collectors.toList()))
                    .stream().map(st::quanItem).collect(Collectors.toList()), r, 5);
        });
        m.put("Quan/getQuanInfo", r -> {
            JsonObject q = st.get("quans", r.s("quan_id"));
            if (q == null) return fail("萌圈不存在");
            q.addProperty("views", n(q, "views") + 1);
            return ok(st.quanItem(q));
        });
        m.put("Quan/publish", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u == null) return fail("请先登录");
            JsonObject v = st.get("videos", r.s("video"));
            if (r.has("video") && v == null) return fail("视频不存在");
            JsonArray imgs = new JsonArray();
            Store.imgsOf(r.s("content")).forEach(imgs::add);
            if (imgs.size() == 0 && r.s("cover_img").startsWith("http")) imgs.add(r.s("cover_img"));
            String title = r.s("title").isEmpty() ? r.s("desc") : r.s("title");
            if (title.trim().isEmpty() && imgs.size() == 0 && v == null && !r.has("sound")) return fail("内容不能为空");
            // 没有审核员: 文章与已上传的视频直接通过
            JsonObject q = st.add("quans", "user_id", s(u, "id"), "title", title, "desc", r.s("desc"), "content", r.s("content"),
                    "state", "1", "images", imgs, "play", r.s("play"), "video", v == null ? null : s(v, "id"), "views", 0);
            if (r.p.get("sound") instanceof JsonArray) {
                JsonArray snd = new JsonArray();
                int i = 0;
                for (JsonElement e : r.p.getAsJsonArray("sound")) {
                    JsonObject x = e.getAsJsonObject();
                    snd.add(obj("id", st.nid(), "quan_id", s(q, "id"), "url", s(x, "url"), "duration", s(x, "duration"), "sort", String.valueOf(++i)));
                }
                q.add("sound", snd);
            }
            st.award(u, "publish");
            return ok("发布成功", pick(st.quanItem(q), "id", "user_id", "title", "content", "desc", "state", "state_time", "cover_img", "praise_count", "create_time"));
        });
        m.put("Quan/delQuan", r -> {
            String id = r.s("quan_id");
            if (st.remove("quans", "id", id, "user_id", r.s("user_id")) == 0) return fail("删除失败");
            for (String t : new String[]{"qcomments", "qreplies", "qpraises", "qcollects"}) st.remove(t, "quan_id", id);
            return ok("萌圈删除成功", "1");
        });
        m.put("Quan/crPraise", r -> {
            boolean reply = !r.s("reply_id").isEmpty();
            JsonObject target = st.get(reply ? "qreplies" : "qcomments", reply ? r.s("reply_id") : r.s("comment_id"));
            if (st.user(r.s("user_id")) == null || target == null) return fail("点赞失败");
            String cid = reply ? "" : s(target, "id"), rid = reply ? s(target, "id") : "";
            if (st.first("qpraises", "user_id", r.s("user_id"), "comment_id", cid, "reply_id", rid) == null)
                st.add("qpraises", "user_id", r.s("user_id"), "comment_id", cid, "reply_id", rid, "quan_id", s(target, "quan_id"), "owner", s(target, "user_id"));
            return ok("点赞成功", String.valueOf(st.where("qpraises", "comment_id", cid, "reply_id", rid).size()));
        });
        m.put("Quan/getOtherInfo", r -> {
            JsonObject q = st.get("quans", r.s("quan_id"));
            if (q == null) return fail("萌圈不存在");
            JsonObject o = Store.author(st.user(s(q, "user_id")));
            o.addProperty("collect_number", String.valueOf(st.where("qcollects", "quan_id", s(q, "id")).size()));
            return ok(o);
        });
        m.put("Quan/uploadImage", r -> upload(st, r));
        m.put("Quan/uploadSound", r -> upload(st, r));

        m.put("QuanComment/getList", r -> {
            String me = r.s("user_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : Store.newest(st.where("qcomments", "quan_id", r.s("quan_id")))) {
                JsonObject o = c.deepCopy();
                ArticleApi.userBits(o, st.user(s(c, "user_id")));
                o.addProperty("praise_count", st.where("qpraises", "comment_id", s(c, "id")).size());
                o.addProperty("is_praise", st.first("qpraises", "comment_id", s(c, "id"), "user_id", me) == null ? 0 : 1);
                List<JsonObject> reps = st.where("qreplies", "comment_id", s(c, "id"));
                if (!reps.isEmpty())
                    o.add("reply", obj("count", String.valueOf(reps.size()), "data", reps.stream().map(x -> replyRow(st, x, me)).collect(Collectors.toList())));
                l.add(o);
            }
            return page(l, r, 3);
        });
        m.put("QuanComment/release", r -> {
            JsonObject u = st.user(r.s("user_id")), q = st.get("quans", r.s("quan_id"));
            if (u == null || q == null || r.s("comment").trim().isEmpty()) return fail("评论失败");
            JsonObject c = st.add("qcomments", "quan_id", s(q, "id"), "user_id", s(u, "id"), "comment", r.s("comment"),
                    "owner", s(q, "user_id"), "is_read", s(q, "user_id").equals(s(u, "id")) ? "1" : "0");
            st.award(u, "comment");
            JsonObject o = c.deepCopy();
            ArticleApi.userBits(o, u);
            o.addProperty("new_id", s(c, "id"));
            o.addProperty("comment_count", st.where("qcomments", "quan_id", s(q, "id")).size());
            o.addProperty("praise_count", 0);
            return ok("评论成功", o);
        });
        m.put("QuanReply/release", r -> {
            JsonObject u = st.user(r.s("user_id")), c = st.get("qcomments", r.s("comment_id"));
            String rid = r.s("reply_id");
            if (c == null) { // 平铺的回复行: comment_id 实为回复的 id
                JsonObject x = st.get("qreplies", r.s("comment_id"));
                if (x != null) {
                    c = st.get("qcomments", s(x, "comment_id"));
                    if (rid.isEmpty()) rid = s(x, "id");
                }
            }
            if (u == null || c == null || r.s("content").trim().isEmpty()) return fail("回复失败");
            JsonObject to = st.user(r.s("to_user"));
            if (to == null) to = st.user(s(rid.isEmpty() ? c : st.get("qreplies", rid), "user_id"));
            JsonObject x = st.add("qreplies", "comment_id", s(c, "id"), "reply_id", rid, "quan_id", s(c, "quan_id"), "user_id", s(u, "id"),
                    "to_user", s(to, "id"), "content", r.s("content"), "is_read", s(to, "id").equals(s(u, "id")) ? "1" : "0");
            st.award(u, "comment");
            JsonObject o = replyRow(st, x, s(u, "id"));
            o.addProperty("new_id", s(x, "id"));
            return ok("回复成功", o);
        });
        // 我的消息: 别人对我帖子的评论 + 回复我的; 取到即记为已读
        m.put("QuanComment/getListTome", r -> inbox(st, r, true));
        m.put("QuanReply/getListTome", r -> inbox(st, r, false));
        m.put("QuanComment/getPraise", r -> praises(st, r, true));
        m.put("QuanReply/getPraise", r -> praises(st, r, false));
        m.put("QuanComment/unReadCount", r -> {
            String me = r.s("user_id");
            return ok(String.valueOf(st.where("qcomments", "owner", me, "is_read", "0").size() + st.where("qreplies", "to_user", me, "is_read", "0").size()));
        });

        m.put("QuanCollect/checkCollect", r -> ArticleApi.flag(true, "ok", st.first("qcollects", "user_id", r.s("user_id"), "quan_id", r.s("quan_id")) != null));
        m.put("QuanCollect/collect", r -> {
            if (st.user(r.s("user_id")) == null || st.get("quans", r.s("quan_id")) == null) return ArticleApi.flag(false, "收藏失败", false);
            if (st.first("qcollects", "user_id", r.s("user_id"), "quan_id", r.s("quan_id")) == null)
                st.add("qcollects", "user_id", r.s("user_id"), "quan_id", r.s("quan_id"));
            return ArticleApi.flag(true, "收藏成功", true);
        });
        m.put("QuanCollect/uncollect", r -> {
            st.remove("qcollects", "user_id", r.s("user_id"), "quan_id", r.s("quan_id"));
            return ArticleApi.flag(st.user(r.s("user_id")) != null, "取消收藏成功", true);
        });
        m.put("QuanCollect/getQuanCollect", r -> page(Store.newest(st.where("qcollects", "user_id", r.s("user_id"))).stream()
                .map(x -> st.get("quans", s(x, "quan_id"))).filter(Objects::nonNull).map(st::quanItem).collect(Collectors.toList()), r, 7));

        m.put("QuanAuthor/getAuthorList", r -> {
            List<JsonObject> l = st.where("users", "user_role", "0");
            l.sort(Comparator.comparingInt(u -> -st.where("quans", "user_id", s(u, "id")).size()));
            return page(l.stream().map(Store::author).collect(Collectors.toList()), r, 18);
        });
        m.put("QuanAuthor/getAuthor", r -> {
            List<JsonObject> l = ArticleApi.subs(st, r.s("user_id"), "quan").stream().map(id -> Store.author(st.user(id))).collect(Collectors.toList());
            return list(l, l.size());
        });
        m.put("QuanAuthor/checkAuthor", r -> ArticleApi.flag(true, "ok", st.first("subs", "user_id", r.s("user_id"), "kind", "quan", "target", r.s("author_id")) != null));
        m.put("QuanAuthor/stoAuthor", r -> ArticleApi.subscribe(st, r, "quan", st.user(r.s("author_id")), true));
        m.put("QuanAuthor/notoAuthor", r -> ArticleApi.subscribe(st, r, "quan", st.user(r.s("author_id")), false));
        m.put("QuanReport/submit", r -> ArticleApi.report(st, r, "quan_id"));
    }

    static JsonObject upload(Store st, Server.Req r) {
        if (st.user(r.s("user_id")) == null || r.files.isEmpty()) return fail("上传失败");
        String part = r.files.keySet().iterator().next();
        return ok("上传成功", st.saveFile(r.files.get(part), r.fileNames.get(part)));
    }

    static JsonObject replyRow(Store st, JsonObject x, String me) {
        JsonObject o = x.deepCopy(), to = st.user(s(x, "to_user"));
        ArticleApi.userBits(o, st.user(s(x, "user_id")));
        o.addProperty("to_username", s(to, "username"));
        o.addProperty("to_nickname", s(to, "nickname"));
        o.addProperty("to_face", s(to, "face"));
        o.addProperty("praise_count", st.where("qpraises", "reply_id", s(x, "id")).size());
        o.addProperty("is_praise", st.first("qpraises", "reply_id", s(x, "id"), "user_id", me) == null ? 0 : 1);
        return o;
    }

    /** 消息行 (评论我的与赞我的两类列表共用) */
    static JsonObject row(Store st, JsonObject x, String actor, String commentId, String replyId, String replyTitle, String content) {
        JsonObject q = st.get("quans", s(x, "quan_id"));
        JsonObject o = obj("id", s(x, "id"), "quan_id", s(q, "id"), "quan_title", s(q, "title").isEmpty() ? s(q, "desc") : s(q, "title"),
                "is_video", q != null && q.has("video") ? 1 : 0, "is_sound", q != null && q.has("sound") ? 1 : 0,
                "user_id", actor, "comment_id", commentId, "reply_id", replyId, "comment", content, "content", content,
                "reply_title", replyTitle, "praise_count", "0", "create_time", s(x, "create_time"));
        ArticleApi.userBits(o, st.user(actor));
        o.addProperty("is_read", s(x, "is_read").isEmpty() ? "1" : s(x, "is_read"));
        return o;
    }

    static JsonObject inbox(Store st, Server.Req r, boolean comments) {
        String me = r.s("user_id");
        List<JsonObject> src = Store.newest(st.where(comments ? "qcomments" : "qreplies", comments ? "owner" : "to_user", me));
        src.removeIf(x -> s(x, "user_id").equals(me));
        List<JsonObject> rows = src.stream().map(x -> comments
                ? row(st, x, s(x, "user_id"), s(x, "id"), "", s(x, "comment"), s(x, "comment"))
                : row(st, x, s(x, "user_id"), s(x, "comment_id"), s(x, "id"), s(st.get("qcomments", s(x, "comment_id")), "comment"), s(x, "content")))
                .collect(Collectors.toList());
        JsonObject pg = page(rows, r, 3);
        int unread = (int) src.stream().filter(x -> s(x, "is_read").equals("0")).count();
        for (JsonElement e : pg.getAsJsonArray("data")) {
            JsonObject x = st.get(comments ? "qcomments" : "qreplies", s(e.getAsJsonObject(), "id"));
            if (x != null) x.addProperty("is_read", "1");
        }
        return obj("response_code", Json.OK, "info", "ok", "count", String.valueOf(rows.size()), "data", obj("read_num", unread, "list", pg.get("data")));
    }

    /** 我的评论 (或回复) 收到的赞 */
    static JsonObject praises(Store st, Server.Req r, boolean comments) {
        String me = r.s("user_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Store.newest(st.where("qpraises", "owner", me))) {
            if (s(p, "user_id").equals(me) || s(p, "reply_id").isEmpty() != comments) continue;
            JsonObject c = st.get("qcomments", s(p, "comment_id")), x = st.get("qreplies", s(p, "reply_id"));
            String text = comments ? s(c, "comment") : s(x, "content");
            rows.add(row(st, p, s(p, "user_id"), comments ? s(c, "id") : s(x, "comment_id"), s(p, "reply_id"), text, text));
        }
        return page(rows, r, 3);
    }
}
