/*
 * Drives the article detail screen under Robolectric against the test server, covering reading,
 * commenting, danmaku, collecting, subscribing, sharing, reporting and the redirects to login for
 * a signed-out user. Each test seeds server data through request(), logs in where needed, and acts
 * on views or on WebView link URLs passed to link(). It then asserts on toasts, on the last URL
 * the page loaded, on started intents, and on the server state read back through request().
 * open(), send(), danmakus() and icon() are shared helpers, and the post test reuses all of it
 * with the IS_FROM_MENGQUAN extra. The static ShareAction.testBoardPick and UMShareAPI.testAccount
 * hooks carry share choices between steps, and events collected in mEvents are checked across
 * several activities in one test.
 */
package com.elrator.animehead.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.home.ReportActivity;
import com.elrator.animehead.activity.home.ShowWebImageActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.domain.home.InformationEditorInfo;
import com.elrator.animehead.domain.home.ReportTypeInfo;
import com.elrator.animehead.domain.image.InformationDetailImgList;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import java.util.Collections;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading an article and what the user does on it, and their rules. */
public class ArticleTest extends HomeTestBase {

    /** 打开资讯详情, 等文章、作者和举报类型都到了; 登录时还有弹幕 (评论列表) 请求, 它的"暂无评论"提示不能晚于后面的动作 */
    InformationDetailActivity open(long id) throws Exception {
        // The id goes in as a long under "information_id"; the linked-article check reads it back
        // the same way with getLongExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class);
        intent.putExtra("information_id", id);
        InformationDetailActivity a = start(InformationDetailActivity.class, intent);
        // The progress-bar condition reads this activity's own view, so the wait also covers this
        // page's layout and not only events that are already recorded.
        waitUntil(() -> mEvents.has(InformationDetailImgList.class) && mEvents.has(InformationEditorInfo.class)
                && mEvents.has(ReportTypeInfo.class) && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Types a comment and submits it the way the keyboard's send key would, then gives queued work
     * one pass.
     */
    static void send(InformationDetailActivity a, String comment) throws Exception {
        EditText et = a.findViewById(R.id.et_comment);
        et.setText(comment);
        // IME_ACTION_SEND goes to the EditText's editor-action listener, which is the same path
        // the on-screen send key takes.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The always-true condition returns at its first check, so this only runs whatever
        // waitUntil does before checking and never blocks.
        waitUntil(() -> true);
    }

    static String danmakus(InformationDetailActivity a) {
        StringBuilder sb = new StringBuilder();
        // Each text is followed by ';'. Two comments give "第二;第一;" and an empty view gives "", so
        // length() > 0 means at least one danmaku is on screen.
        for (BaseDanmaku d : ((DanmakuView) a.findViewById(R.id.danmaku)).getDanmakus()) sb.append(d.text).append(';');
        return sb.toString();
    }

    static int icon(InformationDetailActivity a, int id) {
        // Reads the resource id the ImageView's drawable was created from, so tests can compare it
        // with R.mipmap constants instead of comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readArticleFromHomeWithFootprintAuthorLinksAndPictures() throws Exception {
        login("13800000002", "202");
        MainActivity main = start(MainActivity.class, null);
        ListView lv = HomeTest.list(HomeTest.home(main));
        waitUntil(() -> HomeTest.header(lv, "动漫") > 0);
        // The article row is the adapter item right after the "动漫" header. getView builds it and
        // the click opens the detail page.
        lv.getAdapter().getView(HomeTest.header(lv, "动漫") + 1, null, lv).performClick();
        InformationDetailActivity a = next(main, InformationDetailActivity.class);
        waitUntil(() -> mEvents.has(InformationDetailImgList.class) && mEvents.has(InformationEditorInfo.class));
        assertEquals("资讯详情", text(a, R.id.tv_title2));
        // The WebView loads the article page URL built from id 1001.
        assertEquals("http://app.example/Article/index/id/1001", lastUrl(a));
        // 读过的文章记入足迹
        waitUntil(() -> request("/ArticleFootprint/getFootprint", "user_id", "202").getJSONArray("data").length() == 1);
        // 页面里的作者和相关文章链接
        link(a, "jump:eidtor");
        // The "jump:eidtor" link opens SubscribeDetailActivity with the article id passed as a
        // string.
        assertEquals("1001", nextIntent(a, SubscribeDetailActivity.class).getStringExtra("INFO_GO_TO_DETAIL"));
        link(a, "http://app.example/Article/index/id/1004");
        InformationDetailActivity linked = next(a, InformationDetailActivity.class);
        assertEquals(1004L, linked.getIntent().getLongExtra("information_id", 0));
        // 链接打开的文章的数据只给它自己: 这一篇仍订阅自己的作者, 图片仍是三张
        waitUntil(() -> mEvents.all.stream().filter(InformationEditorInfo.class::isInstance).count() == 2
                && mEvents.all.stream().filter(InformationDetailImgList.class::isInstance).count() == 2);
        // This subscribe goes through the first page (a), and the check against author 101 shows
        // that the linked page's editor info did not replace this page's author.
        link(a, "subscribe:editors");
        waitUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, request("/Subscribe/checkAuthor", "user_id", "202", "author_id", "101").getInt("data"));
        // 点正文第二张图: 图片浏览页从它开始, 可翻全部三张
        WebView web = a.findViewById(R.id.webView);
        String second = "http://media-host.example/img/a1001_2.png";
        ((InformationDetailActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(second);
        ShowWebImageActivity images = next(a, ShowWebImageActivity.class);
        ViewPager pager = images.findViewById(R.id.vp_image);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 1 is the second of three images, and the title shows it 1-based as "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(images.findViewById(R.id.rl_title_bar), R.id.tv_title));
    }

    @Test
    public void commentOnArticleAndReplyToAComment() throws Exception {
        login("13800000002", "202");
        InformationDetailActivity a = open(1002);
        send(a, "好文章");
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a comment succeeds, the page is told through JavaScript to fetch the new comment.
        assertEquals("javascript:getNewComment()", lastUrl(a));
        // The input box is cleared once the comment succeeds.
        assertEquals("", text(a, R.id.et_comment));
        JSONObject comment = request("/ArticleComment/getList", "article_id", "1002", "user_id", "202").getJSONArray("data").getJSONObject(0);
        assertEquals("好文章", comment.getString("comment"));
        // 网页里点这条评论的"回复"
        link(a, "comment:reply/" + comment.getString("id") + "/202/%E9%98%BF%E9%A3%9E");
        // The article page's reply hint has two leading spaces.
        assertEquals("  回复阿飞", ((EditText) a.findViewById(R.id.et_comment)).getHint().toString());
        send(a, "谢谢");
        waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray replies = request("/ArticleComment/getList", "article_id", "1002", "user_id", "202")
                .getJSONArray("data").getJSONObject(0).getJSONObject("reply").getJSONArray("data");
        assertEquals("谢谢", replies.getJSONObject(0).getString("content"));
        // The page receives the new reply's id through replySuccess so it can show that reply.
        assertEquals("javascript:replySuccess(" + replies.getJSONObject(0).getString("id") + ")", lastUrl(a));
    }

    @Test
    public void danmakuShowsTheArticlesCommentsAndToggles() throws Exception {
        // Two comments from other users on article 1003, posted before login so that the reader's
        // own actions add nothing.
        request("/ArticleComment/release", "tid", "1003", "user_id", "201", "comment", "第一");
        request("/ArticleComment/release", "tid", "1003", "user_id", "203", "comment", "第二");
        login("13800000002", "202");
        // 没有评论的文章: 弹幕不开
        InformationDetailActivity none = open(1009);
        waitUntil(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.danma_close, icon(none, R.id.iv_comment));
        InformationDetailActivity a = open(1003);
        waitUntil(() -> danmakus(a).length() > 0);
        // The later comment comes first, in the order the danmaku view returns them.
        assertEquals("第二;第一;", danmakus(a));
        assertEquals(R.mipmap.danma_open, icon(a, R.id.iv_comment));
        // Turning danmaku off empties the view at once, and turning it on again reloads the same
        // two comments.
        click(a.findViewById(R.id.ll_comment));
        assertEquals("", danmakus(a));
        assertEquals(R.mipmap.danma_close, icon(a, R.id.iv_comment));
        click(a.findViewById(R.id.ll_comment));
        waitUntil(() -> danmakus(a).equals("第二;第一;"));
    }

    @Test
    public void collectAndUncollectArticle() throws Exception {
        login("13800000002", "202");
        InformationDetailActivity a = open(1004);
        // The test waits for the named collection-check event before clicking, so the click is not
        // overtaken by the check's reply.
        waitUntil(() -> mEvents.has("CHECK_COLLECTION_COLLECTED"));
        click(a.findViewById(R.id.ll_collection));
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collected, icon(a, R.id.iv_collection));
        assertEquals(1, request("/ArticleCollect/checkCollect", "user_id", "202", "article_id", "1004").getInt("data"));
        // 再开这篇: 显示已收藏; 再点取消
        InformationDetailActivity again = open(1004);
        // On the reopened page the icon, not the event name, shows the state: the article still
        // reads as collected, and one click uncollects it.
        waitUntil(() -> mEvents.has("CHECK_COLLECTION_UN_COLLECTED"));
        assertEquals(R.mipmap.collected, icon(again, R.id.iv_collection));
        click(again.findViewById(R.id.ll_collection));
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collect, icon(again, R.id.iv_collection));
        assertEquals(0, request("/ArticleCollect/checkCollect", "user_id", "202", "article_id", "1004").getInt("data"));
    }

    @Test
    public void subscribeToTheAuthorAndAKeywordFromTheArticle() throws Exception {
        login("13800000002", "202");
        InformationDetailActivity a = open(1002);
        link(a, "subscribe:editors");
        // The page is told the new author state through refeshAuthor(1), and later refeshAuthor(0)
        // after unsubscribing.
        waitUntil(() -> "javascript:refeshAuthor(1)".equals(lastUrl(a)));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, request("/Subscribe/checkAuthor", "user_id", "202", "author_id", "101").getInt("data"));
        link(a, "subscribe:keywords/12");
        // For keywords both the keyword id and the state are passed back, here 12 and 1.
        waitUntil(() -> "javascript:refeshKeyword(12,1)".equals(lastUrl(a)));
        assertEquals(1, request("/Subscribe/checkKeyword", "user_id", "202", "keyword", "12").getInt("data"));
        link(a, "unsubscribe:editors");
        waitUntil(() -> "javascript:refeshAuthor(0)".equals(lastUrl(a)));
        assertEquals(0, request("/Subscribe/checkAuthor", "user_id", "202", "author_id", "101").getInt("data"));
    }

    @Test
    public void shareArticleEarnsTheRewardAndCopyLinkCopies() throws Exception {
        login("13800000002", "202");
        InformationDetailActivity a = open(1005);
        // 面板上点 QQ 并分享成功: 领分享奖励 (+3)
        ShareAction.testBoardPick = "QQ";
        // A non-null account makes the share finish with success. Setting it to null later makes
        // the share cancel.
        UMShareAPI.testAccount = Collections.singletonMap("uid", "qq-1");
        click(a.findViewById(R.id.ll_share));
        // The balance rises from 40 to 43, which is the +3 share reward.
        waitUntil(() -> "43".equals(request("/Integral/userPoint", "user_id", "202").getJSONObject("data").getString("pay_point")));
        // 复制链接
        ShareAction.testBoardPick = "copy_link";
        click(a.findViewById(R.id.ll_share));
        assertEquals("已经将链接复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy-link puts the article page URL for id 1005 on the clipboard.
        assertEquals("http://app.example/Article/index/id/1005", cm.getText().toString());
        // 取消分享不领奖励
        ShareAction.testBoardPick = "QQ";
        UMShareAPI.testAccount = null;
        click(a.findViewById(R.id.ll_share));
        // A cancelled share leaves the balance at 43.
        assertEquals("43", request("/Integral/userPoint", "user_id", "202").getJSONObject("data").getString("pay_point"));
    }

    @Test
    public void reportArticleFromTheTitleBar() throws Exception {
        login("13800000002", "202");
        InformationDetailActivity a = open(1006);
        // The right title-bar icon starts ReportActivity. The test takes that intent and starts
        // the activity itself so it can start it again later.
        click(a.findViewById(R.id.iv_right2));
        Intent intent = nextIntent(a, ReportActivity.class);
        ReportActivity r = start(ReportActivity.class, intent);
        ListView lv = r.findViewById(R.id.lv_report);
        // There are four report types.
        assertEquals(4, lv.getAdapter().getCount());
        // 没选就提交
        click(r.findViewById(R.id.tv_right));
        assertEquals("请先选择举报的问题!", ShadowToast.getTextOfLatestToast());
        // This selects row 1, and the row's CheckedTextView then shows as checked.
        lv.performItemClick(null, 1, 1);
        assertTrue(((android.widget.CheckedTextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_report_type)).isChecked());
        click(r.findViewById(R.id.tv_right));
        waitUntil(() -> r.isFinishing());
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        // 同一人再举报: 服务器记着, 回"已经举报过"; 这次举报页自己取举报类型
        intent.removeExtra("REPORT_TYPE");
        ReportActivity again = start(ReportActivity.class, intent);
        ListView lv2 = again.findViewById(R.id.lv_report);
        // Without the extra, the report types arrive asynchronously, so the test waits for four
        // rows before selecting.
        waitUntil(() -> lv2.getAdapter().getCount() == 4);
        lv2.performItemClick(null, 0, 0);
        click(again.findViewById(R.id.tv_right));
        waitUntil(() -> again.isFinishing());
        assertEquals("您已经举报过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onAPostDanmakuCollectSubscribeShareAndReportUseThePostRequests() throws Exception {
        // User 201 publishes a post containing one image, and the new post's id is used as the
        // detail id below.
        String quan = request("/Quan/publish", "user_id", "201", "title", "春日写生", "desc", "春日写生", "play", "", "cover_img", "#",
                "content", "<p>春日写生</p><img src=\"http://media-host.example/img/q1.png\">").getJSONObject("data").getString("id");
        request("/QuanComment/release", "user_id", "203", "quan_id", quan, "comment", "画得真好", "anoymous", "0");
        login("13800000002", "202");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class);
        // With IS_FROM_MENGQUAN true, the same activity loads the Quan page, shows the 萌圈详情 title
        // and uses the Quan endpoints for collect, subscribe and report.
        intent.putExtra("information_id", Long.parseLong(quan));
        intent.putExtra("IS_FROM_MENGQUAN", true);
        InformationDetailActivity a = start(InformationDetailActivity.class, intent);
        waitUntil(() -> ("http://app.example/Quan/index/id/" + quan).equals(lastUrl(a)) && danmakus(a).length() > 0
                && mEvents.has(ReportTypeInfo.class) && mEvents.has("CHECK_MENGQUAN_COLLECTION_COLLECTED"));
        assertEquals("萌圈详情", text(a, R.id.tv_title2));
        // Only the one seeded comment appears as a danmaku.
        assertEquals("画得真好;", danmakus(a));
        click(a.findViewById(R.id.ll_collection));
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, request("/QuanCollect/checkCollect", "user_id", "202", "quan_id", quan).getInt("data"));
        link(a, "quan:play/3");
        // The quan:play/<id> link opens LingYangActivity with that id as PLAY_ID.
        assertEquals("3", nextIntent(a, LingYangActivity.class).getStringExtra("PLAY_ID"));
        link(a, "subscribe:editors");
        waitUntil(() -> "javascript:refeshAuthor(1)".equals(lastUrl(a)));
        // Subscribing from a post follows post author 201, checked through QuanAuthor.
        assertEquals(1, request("/QuanAuthor/checkAuthor", "user_id", "202", "author_id", "201").getInt("data"));
        ShareAction.testBoardPick = "WEIXIN";
        UMShareAPI.testAccount = Collections.singletonMap("uid", "wx-1");
        click(a.findViewById(R.id.ll_share));
        // Sharing a post earns the same +3 reward, taking the balance from 40 to 43.
        waitUntil(() -> "43".equals(request("/Integral/userPoint", "user_id", "202").getJSONObject("data").getString("pay_point")));
        click(a.findViewById(R.id.iv_right2));
        ReportActivity r = next(a, ReportActivity.class);
        ((ListView) r.findViewById(R.id.lv_report)).performItemClick(null, 3, 3);
        click(r.findViewById(R.id.tv_right));
        waitUntil(() -> r.isFinishing());
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        // Reporting the same post again directly on the server returns the "already reported"
        // message.
        assertEquals("您已经举报过了", request("/QuanReport/submit", "user_id", "202", "quan_id", quan, "type", "1").getString("exMessage"));
    }

    @Test
    public void loggedOutUserIsSentToLoginAndTheCommentGoesOnAfterIt() throws Exception {
        // No login here, so every action below that needs an account is routed to
        // LoginRegisterActivity.
        InformationDetailActivity a = open(1007);
        // A comment of only spaces is rejected with a toast and never reaches the login redirect.
        send(a, "  ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        link(a, "subscribe:editors");
        // Each entry point tags its login intent with its own extra. That is how the detail page
        // later knows which action to resume.
        assertTrue(nextIntent(a, LoginRegisterActivity.class).hasExtra("FROM_INFORMATION_SUBSCRIBE"));
        click(a.findViewById(R.id.ll_collection));
        assertTrue(nextIntent(a, LoginRegisterActivity.class).hasExtra("FROM_INFORMATION_DETAIL"));
        click(a.findViewById(R.id.ll_comment));
        assertTrue(nextIntent(a, LoginRegisterActivity.class).hasExtra("FROM_INFORMATION_DANMAKU"));
        click(a.findViewById(R.id.iv_right2));
        assertTrue(nextIntent(a, LoginRegisterActivity.class).hasExtra("FROM_GO_TO_REPORT"));
        // 评论要登录: 登录后接着把这条评论发出去
        send(a, "写得好");
        // After logging in through the page, the pending comment "写得好" is sent without being typed
        // again, and it is stored under user 202.
        loginThrough(a);
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject comment = request("/ArticleComment/getList", "article_id", "1007", "user_id", "202").getJSONArray("data").getJSONObject(0);
        assertEquals("写得好", comment.getString("comment"));
        assertEquals("202", comment.getString("uid"));
    }
}
