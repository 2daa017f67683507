/* Server replacement for the app's API server (which can't be had here): articles and what hangs on them
 * (Index, Banner, KeyWord, Article, ArticleComment, ArticleReply, ArticleCollect, ArticleFootprint,
 * ArticleReport), Subscribe (editors and keywords), ReportType, ShareRecord and the category sort list (index.php?action=get_rm_sort). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubserver.Json.*;

class ArticleApi {

    static void register(Map<String, Function<Server.Req, JsonObject>> m, Store st) {
        m.put("Index/newCatArticle", r -> {
            JsonArray secs = new JsonArray();
            for (JsonObject c : st.t("categories")) {
                JsonArray l = new JsonArray();
                // 每类先给第 1 页 (7 篇, 与"更多"所取的页大小一致)
                inCat(st, s(c, "id")).stream().limit(7).forEach(a -> {
                    JsonObject ed = st.user(s(a, "editor"));
                    l.add(obj("id", s(a, "id"), "title", s(a, "title"), "nickname", s(ed, "nickname"), "editor", s(ed, "username"),
                            "cover_img", s(a, "image"), "dateline", Long.parseLong(s(a, "create_time"))));
                });
                secs.add(obj("id", s(c, "id"), "name", s(c, "name"), "sort", n(c, "id"), "img", "", "list", l));
            }
            return list(secs, secs.size());
        });
        m.put("Banner/main", r -> list(st.t("banners").stream().map(b -> {
            JsonObject o = b.deepCopy();
            o.addProperty("is_show", "1");
            o.addProperty("sort_order", s(b, "id"));
            o.addProperty("last_update", s(b, "create_time"));
            return o;
        }).collect(Collectors.toList()), st.t("banners").size()));
        m.put("KeyWord/getHot", r -> {
            List<JsonObject> l = st.t("keywords").stream().map(k -> keyword(st, k, false)).collect(Collectors.toList());
            l.sort((x, y) -> n(y, "sum") - n(x, "sum"));
            return page(l, r, 10);
        });
        m.put("Article/getArticleByCatId", r -> page(items(st, inCat(st, r.s("category_id"))), r, 7));
        m.put("Article/searchArticle", r -> {
            List<String> eds = Arrays.asList(r.s("editor").split(","));
            String kw = r.s("keyword");
            return page(items(st, Store.newest(st.t("articles").stream().filter(a -> r.has("editor")
                    ? eds.contains(s(st.user(s(a, "editor")), "username"))
                    : kwNames(st, a).contains(kw) || s(a, "title").contains(kw) || s(a, "desc").contains(kw)).collect(Collectors.toList()))), r, 7);
        });
        m.put("Article/index", r -> {
            JsonObject a = st.get("articles", r.s("article_id"));
            if (a == null) return fail("文章不存在");
            return ok(obj("id", s(a, "id"), "title", s(a, "title"), "desc", s(a, "desc"), "content_image", s(a, "image"),
                    "keyword", kwNames(st, a), "author", Store.author(st.user(s(a, "editor")))));
        });

        // 评论与回复
        m.put("ArticleComment/getList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : Store.newest(st.where("acomments", "tid", r.s("article_id")))) {
                JsonObject u = st.user(s(c, "user_id")), o = c.deepCopy();
                o.addProperty("uid", s(u, "id"));
                userBits(o, u);
                o.addProperty("dateline", s(c, "create_time"));
                o.addProperty("image", "");
                o.addProperty("praise_count", st.where("apraises", "comment_id", s(c, "id"), "reply_id", "").size());
                o.addProperty("is_mj", "0");
                o.addProperty("is_praise", st.first("apraises", "comment_id", s(c, "id"), "reply_id", "", "user_id", r.s("user_id")) == null ? "0" : "1");
                List<JsonObject> reps = st.where("areplies", "comment_id", s(c, "id"));
                if (!reps.isEmpty())
                    o.add("reply", obj("count", reps.size(), "data", reps.stream().map(x -> replyRow(st, x)).collect(Collectors.toList())));
                l.add(o);
            }
            return page(l, r, 1000);
        });
        m.put("ArticleComment/release", r -> {
            JsonObject u = st.user(r.s("user_id")), a = st.get("articles", r.s("tid"));
            if (u == null || a == null || r.s("comment").trim().isEmpty()) return fail("评论失败");
            JsonObject c = st.add("acomments", "tid", s(a, "id"), "user_id", s(u, "id"), "comment", r.s("comment"));
            st.award(u, "comment");
            JsonObject o = c.deepCopy();
            userBits(o, u);
            o.addProperty("new_id", s(c, "id"));
            o.addProperty("comment_count", String.valueOf(st.where("acomments", "tid", s(a, "id")).size()));
            return ok("评论成功", o);
        });
        m.put("ArticleReply/release", r -> {
            JsonObject u = st.user(r.s("user_id")), c = st.get("acomments", r.s("comment_id"));
            if (u == null || c == null || r.s("content").trim().isEmpty()) return fail("回复失败");
            JsonObject x = st.add("areplies", "comment_id", s(c, "id"), "reply_id", r.s("reply_id"), "article_id", s(c, "tid"),
                    "user_id", s(u, "id"), "to_user", r.s("to_user").isEmpty() ? s(c, "user_id") : r.s("to_user"), "content", r.s("content"));
            st.award(u, "comment");
            return ok("回复成功", obj("response_code", "1", "new_id", s(x, "id")));
        });
        // 别人对我的资讯评论/回复
        m.put("ArticleReply/getListTome", r -> {
            String me = r.s("user_id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.t("acomments")) {
                JsonObject a = st.get("articles", s(c, "tid"));
                if (s(a, "editor").equals(me) && !s(c, "user_id").equals(me))
                    l.add(inbox(st, c, a, s(c, "id"), "", me, s(c, "comment"), ""));
            }
            for (JsonObject x : st.where("areplies", "to_user", me))
                if (!s(x, "user_id").equals(me))
                    l.add(inbox(st, x, st.get("articles", s(x, "article_id")), s(x, "comment_id"), s(x, "id"), me, s(x, "content"),
                            s(st.get("acomments", s(x, "comment_id")), "comment")));
            return page(Store.newest(l), r, 5);
        });
        m.put("ArticleComment/getPraise", r -> praises(st, r, true));
        m.put("ArticleReply/getPraise", r -> praises(st, r, false));

        // 收藏、足迹、举报
        m.put("ArticleCollect/getArticleCollect", r -> page(items(st, byArticle(st, Store.newest(st.where("acollects", "user_id", r.s("user_id"))))), r, 7));
        m.put("ArticleCollect/checkCollect", r -> flag(true, "ok", st.first("acollects", "user_id", r.s("user_id"), "article_id", r.s("article_id")) != null));
        m.put("ArticleCollect/collect", r -> {
            if (st.user(r.s("user_id")) == null || st.get("articles", r.s("article_id")) == null) return flag(false, "收藏失败", false);
            if (st.first("acollects", "user_id", r.s("user_id"), "article_id", r.s("article_id")) == null)
                st.add("acollects", "user_id", r.s("user_id"), "article_id", r.s("article_id"));
            return flag(true, "收藏成功", true);
        });
        m.put("ArticleCollect/unCollect", r -> {
            st.remove("acollects", "user_id", r.s("user_id"), "article_id", r.s("article_id"));
            return flag(st.user(r.s("user_id")) != null, "取消收藏成功", true);
        });
        m.put("ArticleFootprint/getFootprint", r -> page(items(st, byArticle(st, Store.newest(st.where("footprints", "user_id", r.s("user_id"))))), r, 7));
        m.put("ArticleFootprint/updata", r -> {
            if (st.user(r.s("user_id")) == null || st.get("articles", r.s("article_id")) == null) return flag(false, "记录失败", false);
            st.remove("footprints", "user_id", r.s("user_id"), "article_id", r.s("article_id"));
            st.add("footprints", "user_id", r.s("user_id"), "article_id", r.s("article_id"));
            return flag(true, "ok", true);
        });
        m.put("ArticleFootprint/clear", r -> {
            if (st.user(r.s("user_id")) == null) return flag(false, "清除足迹失败", false);
            st.remove("footprints", "user_id", r.s("user_id"));
            return flag(true, "清除成功", true);
        });
        m.put("ArticleReport/submit", r -> report(st, r, "article_id"));
        m.put("ReportType/getList", r -> list(st.t("report_types"), st.t("report_types").size()));
        m.put("ShareRecord/reward", r -> {
            JsonObject u = st.user(r.s("user_id"));
            if (u == null) return fail("请先登录");
            st.add("shares", "user_id", s(u, "id"), "type", r.s("type"), "article_id", r.s("article_id"));
            int c = st.award(u, "share");
            return ok("分享奖励 +" + c, obj("integral_name", "萌囧币", "rank_name", "Lv" + Store.level(u),
                    "pay_point", String.valueOf(c), "rank_point", String.valueOf(c)));
        });

        // 订阅: 编辑 (author) 与关键词 (keyword)
        m.put("Subscribe/getAuthor", r -> mine(subs(st, r.s("user_id"), "author").stream().map(id -> Store.author(st.user(id))).collect(Collectors.toList())));
        m.put("Subscribe/getKeyword", r -> mine(subs(st, r.s("user_id"), "keyword").stream().map(id -> keyword(st, st.get("keywords", id), true)).collect(Collectors.toList())));
        m.put("Subscribe/stoAuthor", r -> subscribe(st, r, "author", st.user(r.s("author_id")), true));
        m.put("Subscribe/notoAuthor", r -> subscribe(st, r, "author", st.user(r.s("author_id")), false));
        m.put("Subscribe/stoKeyword", r -> subscribe(st, r, "keyword", st.get("keywords", r.s("keyword")), true));
        m.put("Subscribe/notoKeyword", r -> subscribe(st, r, "keyword", st.get("keywords", r.s("keyword")), false));
        m.put("Subscribe/checkAuthor", r -> flag(true, "ok", st.first("subs", "user_id", r.s("user_id"), "kind", "author", "target", r.s("author_id")) != null));
        m.put("Subscribe/checkKeyword", r -> flag(true, "ok", st.first("subs", "user_id", r.s("user_id"), "kind", "keyword", "target", r.s("keyword")) != null));
    }

    /** 分类列表 (index.php?action=get_rm_sort): 没有 response_code, 用数字 msg */
    static JsonObject sortList(Store st) {
        return obj("msg", 100, "data", st.t("categories").stream().map(c -> obj("id", s(c, "id"), "parent_id", 0, "path", "0," + s(c, "id"),
                "name", s(c, "name"), "sort", n(c, "id"), "issys", 0, "img", "", "content", "")).collect(Collectors.toList()));
    }

    /** raw 调用方读 getInt("response_code") 和 getInt("data") */
    static JsonObject flag(boolean ok, String info, boolean yes) {
        return obj("response_code", ok ? Json.OK : 0, "info", info, "data", yes ? 1 : 0);
    }

    /** 我的订阅: 空列表用 9999 + [] (app 得到 response_code 0, 显示"去关注") */
    static JsonObject mine(List<JsonObject> l) {
        JsonObject o = list(l, l.size());
        o.addProperty("response_code", Json.OK);
        return o;
    }

    static List<String> subs(Store st, String user, String kind) {
        return Store.newest(st.where("subs", "user_id", user, "kind", kind)).stream().map(x -> s(x, "target")).collect(Collectors.toList());
    }

    /** 订阅/取消 (萌主订阅 QuanAuthor 也用它): 成功 9999+info, 失败带 exMessage */
    static JsonObject subscribe(Store st, Server.Req r, String kind, JsonObject target, boolean on) {
        if (st.user(r.s("user_id")) == null || target == null) {
            JsonObject o = fail(st.user(r.s("user_id")) == null ? "请先登录" : "订阅对象不存在");
            o.addProperty("exMessage", s(o, "info"));
            return o;
        }
        st.remove("subs", "user_id", r.s("user_id"), "kind", kind, "target", s(target, "id"));
        if (on) st.add("subs", "user_id", r.s("user_id"), "kind", kind, "target", s(target, "id"));
        return ok(on ? "订阅成功" : "取消订阅成功", "1");
    }

    /** 举报 (文章/萌圈): 同一人重复举报回 exMessage */
    static JsonObject report(Store st, Server.Req r, String key) {
        if (st.user(r.s("user_id")) == null) return fail("请先登录");
        if (st.first("reports", "user_id", r.s("user_id"), key, r.s(key)) != null) {
            JsonObject o = fail("您已经举报过了");
            o.addProperty("exMessage", "您已经举报过了");
            return o;
        }
        st.add("reports", "user_id", r.s("user_id"), key, r.s(key), "type", r.s("type"));
        return ok("举报成功", "1");
    }

    static JsonObject keyword(Store st, JsonObject k, boolean absolute) {
        return obj("id", s(k, "id"), "name", s(k, "name"), "icon", absolute ? Store.img(s(k, "icon")) : s(k, "icon"),
                "sum", st.where("subs", "kind", "keyword", "target", s(k, "id")).size());
    }

    static List<String> kwNames(Store st, JsonObject a) {
        List<String> l = new ArrayList<>();
        for (String id : s(a, "kw").split(",")) if (st.get("keywords", id) != null) l.add(s(st.get("keywords", id), "name"));
        return l;
    }

    static List<JsonObject> inCat(Store st, String cat) {
        return Store.newest(st.t("articles").stream().filter(a -> Arrays.asList(s(a, "cat").split(",")).contains(cat)).collect(Collectors.toList()));
    }

    static List<JsonObject> byArticle(Store st, List<JsonObject> rows) {
        return rows.stream().map(x -> st.get("articles", s(x, "article_id"))).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** 文章列表项, id 与 article_id 都给 */
    static List<JsonObject> items(Store st, List<JsonObject> arts) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return arts.stream().map(a -> {
            JsonObject ed = st.user(s(a, "editor"));
            return obj("id", s(a, "id"), "article_id", s(a, "id"), "title", s(a, "title"), "author", s(ed, "nickname"),
                    "editor", s(ed, "username"), "keywords", String.join(",", kwNames(st, a)), "image", s(a, "image"),
                    "dateline", f.format(new Date(Long.parseLong(s(a, "create_time")) * 1000)),
                    "comment_number", st.where("acomments", "tid", s(a, "id")).size());
        }).collect(Collectors.toList());
    }

    static void userBits(JsonObject o, JsonObject u) {
        o.addProperty("username", s(u, "username"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("face", s(u, "face"));
        o.addProperty("anonymous", "0");
        o.addProperty("ip", "");
        o.addProperty("is_read", "0");
    }

    static JsonObject replyRow(Store st, JsonObject x) {
        JsonObject o = x.deepCopy(), to = st.user(s(x, "to_user"));
        userBits(o, st.user(s(x, "user_id")));
        o.addProperty("to_username", s(to, "username"));
        o.addProperty("to_nickname", s(to, "nickname"));
        o.addProperty("to_face", s(to, "face"));
        o.addProperty("praise_count", st.where("apraises", "reply_id", s(x, "id")).size());
        o.addProperty("is_praise", "0");
        return o;
    }

    static JsonObject inbox(Store st, JsonObject x, JsonObject a, String commentId, String replyId, String toUser, String content, String title) {
        JsonObject o = obj("id", s(x, "id"), "article_id", s(a, "id"), "article_title", s(a, "title"), "comment_id", commentId,
                "reply_id", replyId, "to_user", toUser, "user_id", s(x, "user_id"), "content", content, "create_time", s(x, "create_time"),
                "reply_title", title, "praise_count", "0");
        userBits(o, st.user(s(x, "user_id")));
        return o;
    }

    /** 我在资讯下的评论 (或回复) 收到的赞 */
    static JsonObject praises(Store st, Server.Req r, boolean comments) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : st.t("apraises")) {
            JsonObject c = st.get("acomments", s(p, "comment_id")), x = st.get("areplies", s(p, "reply_id"));
            JsonObject mine = comments ? (x == null ? c : null) : x;
            if (mine == null || !s(mine, "user_id").equals(r.s("user_id"))) continue;
            JsonObject a = st.get("articles", comments ? s(c, "tid") : s(x, "article_id"));
            JsonObject o = obj("user_id", s(p, "user_id"), "article_id", s(a, "id"), "article_title", s(a, "title"), "comment_id", s(p, "comment_id"),
                    "reply_id", s(p, "reply_id"), "to_user", r.s("user_id"), "create_time", s(p, "create_time"),
                    "comment_content", s(c, "comment"), "reply_content", s(x, "content"));
            userBits(o, st.user(s(p, "user_id")));
            l.add(o);
        }
        return page(Store.newest(l), r, 3);
    }
}
