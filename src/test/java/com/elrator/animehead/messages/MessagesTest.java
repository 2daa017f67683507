/*
 * Exercises the message centre and the IM entry points against the seeded test server. Data that
 * other users would create is written through post, which uses the app's own signed request with
 * user_id in the body. A test can therefore act as any seeded id, then log in as itself. The IM
 * conversation list and chats appear as ImStandInActivity and are read with line. Each screen is
 * followed with start, which replays the intent the previous activity started. Lists are read with
 * list, which unwraps header adapters and polls until the expected row count appears.
 */
package com.elrator.animehead.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.stub.ImStandInActivity;
import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.fragment.main.HomeFragment;
import com.elrator.animehead.fragment.main.SubscribeFragment;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.im.activity.CommentListActivity;
import com.elrator.animehead.im.activity.MessageDetailActivity;
import com.elrator.animehead.im.activity.PraiseListActivity;
import com.elrator.animehead.im.activity.SystemMessageActivity;
import com.elrator.animehead.im.fragment.InfoCommentListFragment;
import com.elrator.animehead.im.fragment.InfoPraiseListFragment;
import com.elrator.animehead.im.fragment.MengJiongPraiseListFragment;
import com.elrator.animehead.im.fragment.MengjiongCommentListFragment;
import com.elrator.animehead.myextends.MyCommonCallback;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 消息中心 (IM 会话列表替身), 与作者私聊, 评论我的, 赞我的, 系统消息. */
public class MessagesTest extends ServerTestBase {

    /**
     * Set by messageCentre or directly by a test; start reads the intents this activity launched.
     */
    private MainActivity mMain;

    /** 经 app 自己的签名请求, 以 kv 里 user_id 的身份发一条数据 (发帖、评论、回复、点赞), 返回回复 */
    static JSONObject post(String url, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        // kv holds alternating keys and values. An odd length throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the anonymous callback hand its result to the polling lambda.
        String[] reply = new String[1];
        new HttpObjectUtils<>(String.class).doObjectWithSignJsonMJPost(url, map, new MyCommonCallback<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is stored as text so the wait still ends. Parsing that text as JSON
                // then throws, and the test fails there.
                reply[0] = String.valueOf(ex);
            }
        });
        waitUntil(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    static String newId(JSONObject reply) throws Exception {
        JSONObject data = reply.getJSONObject("data");
        // Endpoints name the created record's id differently; new_id is used when present,
        // otherwise id.
        return data.has("new_id") ? data.getString("new_id") : data.getString("id");
    }

    static String me() {
        // Empty string when no one is logged in, so it never equals an id.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "");
    }

    /** 以种子用户小雪 (id 203) 经 app 的登录请求登录 */
    static void login() throws Exception {
        LoginAndRegisterPresenter.doLogin("13800000003", "123456");
        // Login completes asynchronously; it is done once the stored user_id becomes "203".
        waitUntil(() -> "203".equals(me()));
    }

    static <T extends Activity> T start(Activity from, Class<T> cls) {
        // Takes the started intent off the queue, so the next call sees the following start. With
        // nothing started, the call fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 替身界面的第 i 行文字 (0 为标题行) */
    static TextView line(ImStandInActivity a, int i) {
        // The first child of the content view holds one TextView per line, with the title at index
        // 0.
        return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 首页标题栏的消息中心 */
    View messageCentre() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call builds a new MainActivity and stores it in mMain, so start reads the screen
        // this icon belongs to. The home fragment is found by its class-name tag.
        return mMain.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView()
                .findViewById(R.id.iv_msg_center);
    }

    /** 已登录: 打开消息中心, 点会话列表里名为 name 的会话 */
    <T extends Activity> T openConversation(String name, Class<T> cls) {
        messageCentre().performClick();
        ImStandInActivity centre = start(mMain, ImStandInActivity.class);
        // No upper bound: if no conversation matches, getChildAt returns null and the loop ends in
        // a NullPointerException. The match uses the full-width colon.
        for (int i = 1; ; i++) {
            if (line(centre, i).getText().toString().endsWith("：" + name)) {
                line(centre, i).performClick();
                return start(centre, cls);
            }
        }
    }

    static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // A missing page fails with the fragment class name as the message.
        throw new AssertionError(cls.getName());
    }

    /** 等到页里的列表有 n 项, 返回列表本身的适配器 */
    static ListAdapter list(View page, int n) throws Exception {
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter[] a = new ListAdapter[1];
        waitUntil(() -> {
            // Unwrapping the header adapter makes n and all positions count only data rows. The
            // adapter is re-read on every poll because it may be replaced.
            a[0] = lv.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
            // Waits for the exact count, so passing n also proves there are no extra rows.
            return a[0] != null && a[0].getCount() == n;
        });
        return a[0];
    }

    static void waitNoData(View page) throws Exception {
        // Both the failure container and its no-data child must be visible.
        waitUntil(() -> page.findViewById(R.id.failed).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.failed_data_none).getVisibility() == View.VISIBLE);
    }

    /** 未登录点消息中心 -> 登录中心 -> 密码登录 -> 回到消息中心, 会话列表里有应用自己的会话 */
    @Test
    public void messageCentreAfterLoginShowsAppConversations() throws Exception {
        // Not logged in, the icon leads to the login hub instead of the centre.
        messageCentre().performClick();
        LoginRegisterActivity hub = start(mMain, LoginRegisterActivity.class);
        hub.findViewById(R.id.btn_login).performClick();
        LoginActivity login = start(hub, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // After login, the main activity starts the centre by itself; the test waits for that
        // start before replaying it.
        waitUntil(() -> shadowOf(mMain).peekNextStartedActivity() != null);
        ImStandInActivity centre = start(mMain, ImStandInActivity.class);
        // The title line carries the logged-in user's id, and the rows follow the app's fixed
        // order.
        assertEquals("会话列表 201", line(centre, 0).getText().toString());
        assertEquals("comment：评论", line(centre, 1).getText().toString());
        assertEquals("praise：赞", line(centre, 2).getText().toString());
        assertEquals("system：系统消息", line(centre, 3).getText().toString());
        assertEquals("myConversation：这个会话的展示布局可以自定义", line(centre, 4).getText().toString());
    }

    /** 订阅频道的萌主 -> 他的萌圈主页 -> 调戏, 打开 IM 与他的聊天 (订阅详情的私聊见 SubscribeDetailTest) */
    @Test
    public void chatWithAuthorFromHisHome() throws Exception {
        login();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.rb_main_subscribe).performClick();
        View root = mMain.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.class.getName()).getView();
        root.findViewById(R.id.rb_mengzhu).performClick();
        GridView[] grid = new GridView[1];
        waitUntil(() -> {
            grid[0] = ((PullToRefreshGridView) root.findViewById(R.id.gv_mengzhu)).getRefreshableView();
            // Polls until the grid has its adapter and more than one item, then clicks position 0.
            return grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 1;
        });
        grid[0].performItemClick(null, 0, 0);
        MengQuanEditor2Activity home = start(mMain, MengQuanEditor2Activity.class);
        // tv_tiaoxi opens the IM chat with the home's author, whose id shows in the chat title.
        home.findViewById(R.id.tv_tiaoxi).performClick();
        ImStandInActivity chat = start(home, ImStandInActivity.class);
        assertEquals("聊天 201", line(chat, 0).getText().toString());
    }

    /** 评论我的 (资讯与萌圈两页), 在两页各回复一条; 只有空白的回复被拒绝 */
    @Test
    public void commentsToMeListedAndReplied() throws Exception {
        login();
        String me = me();
        // My comment on article 1001 is the target of the two replies below, and an empty reply_id
        // makes them top-level replies.
        String comment = newId(post("/ArticleComment/release", "user_id", me, "tid", "1001", "comment", "第一"));
        post("/ArticleReply/release", "user_id", "201", "comment_id", comment, "reply_id", "", "to_user", me, "content", "樱花说");
        post("/ArticleReply/release", "user_id", "202", "comment_id", comment, "reply_id", "", "to_user", me, "content", "阿飞说");
        // My own quan gets two comments from the other users.
        String quan = newId(post("/Quan/publish", "user_id", me, "title", "我的画", "desc", "我的画", "content", "<p>我的画</p>"));
        post("/QuanComment/release", "user_id", "201", "quan_id", quan, "comment", "画得好");
        post("/QuanComment/release", "user_id", "202", "quan_id", quan, "comment", "喜欢");

        CommentListActivity a = openConversation("评论", CommentListActivity.class);
        View info = page(a, InfoCommentListFragment.class);
        View mengquan = page(a, MengjiongCommentListFragment.class);
        // Row 0 is the newest entry, the reply from 202.
        View row = list(info, 2).getView(0, null, null);
        assertEquals("回复了你的资讯", text(row, R.id.tv_type));
        assertEquals("阿飞说", text(row, R.id.tv_comment_content));
        assertEquals("资讯: \"十月新番导视一览\"", text(row, R.id.btn_mengquan));
        ListAdapter quanList = list(mengquan, 2);
        // On the MengQuan page the newest comment comes first, so row 1 is 201's earlier comment.
        assertEquals("评论了你的萌圈", text(quanList.getView(1, null, null), R.id.tv_type));
        assertEquals("画得好", text(quanList.getView(1, null, null), R.id.tv_comment_content));

        // 回复阿飞: 以我的身份回复给阿飞
        row.findViewById(R.id.iv_comment).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_bottom_toolbar).getVisibility());
        assertEquals("回复: 阿飞", ((EditText) info.findViewById(R.id.et_comment)).getHint().toString());
        ((EditText) info.findViewById(R.id.et_comment)).setText("谢谢阿飞");
        info.findViewById(R.id.ll_comment).performClick();
        waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom_toolbar).getVisibility());
        // Reads 202's incoming replies back from the server; the newest, at index 0, must be mine.
        JSONObject stored = post("/ArticleReply/getListTome", "user_id", "202", "page", "1", "num", "5")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("谢谢阿飞", stored.getString("content"));
        assertEquals(me, stored.getString("user_id"));

        // 萌圈页: 只有空白的回复被拒绝, 之后 (防连点的 600ms 过后) 回复阿飞的评论
        quanList.getView(0, null, null).findViewById(R.id.iv_comment).performClick();
        EditText box = (EditText) mengquan.findViewById(R.id.et_comment);
        box.setText("  ");
        // A whitespace-only reply is treated as empty. The app shows the toast and keeps the
        // toolbar open.
        mengquan.findViewById(R.id.ll_comment).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mengquan.findViewById(R.id.ll_bottom_toolbar).getVisibility());
        long refused = System.currentTimeMillis();
        // The refused click also starts the debounce, so the test waits 700 ms before the real
        // send.
        waitUntil(() -> System.currentTimeMillis() - refused > 700);
        box.setText("谢谢喜欢");
        mengquan.findViewById(R.id.ll_comment).performClick();
        waitUntil(() -> mengquan.findViewById(R.id.ll_bottom_toolbar).getVisibility() == View.GONE);
        // The QuanReply list sits under data.list, unlike ArticleReply, whose data is the array.
        stored = post("/QuanReply/getListTome", "user_id", "202", "page", "1", "num", "3")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("谢谢喜欢", stored.getString("content"));
        assertEquals(me, stored.getString("user_id"));
        // 回复行: comment 是收到的回复, reply_title 是被回复的评论 (CommentListAdapter 显示 comment)
        assertEquals("谢谢喜欢", stored.getString("comment"));
        assertEquals("喜欢", stored.getString("reply_title"));
    }

    /** 赞我的: 萌圈页列出我的评论和回复收到的赞; 资讯评论的赞由文章网页发, 用种子里的 */
    @Test
    public void praiseToMeListed() throws Exception {
        login();
        String me = me();
        // The quan belongs to 201, so my comment and reply are on someone else's post.
        String quan = newId(post("/Quan/publish", "user_id", "201", "title", "樱花的画", "desc", "樱花的画", "content", "<p>樱花的画</p>"));
        String comment = newId(post("/QuanComment/release", "user_id", me, "quan_id", quan, "comment", "我的评论"));
        String reply = newId(post("/QuanReply/release", "user_id", me, "comment_id", comment, "reply_id", "", "to_user", "201", "content", "我的回复"));
        // Two praises land on my comment and one on my reply. For the reply praise, comment_id is
        // empty and reply_id is set.
        post("/Quan/crPraise", "user_id", "201", "comment_id", comment);
        post("/Quan/crPraise", "user_id", "202", "comment_id", comment);
        post("/Quan/crPraise", "user_id", "101", "comment_id", "", "reply_id", reply);

        PraiseListActivity a = openConversation("赞", PraiseListActivity.class);
        // One row per praise, and each row shows the quan's title.
        ListAdapter praises = list(page(a, MengJiongPraiseListFragment.class), 3);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            View row = praises.getView(i, null, null);
            assertEquals("赞了你的萌圈", text(row, R.id.tv_type));
            assertEquals("萌圈: \"樱花的画\"", text(row, R.id.btn_mengquan));
            names.add(text(row, R.id.tv_name));
        }
        // Compared as a set, so the row order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("樱花", "阿飞", "囧哥")), names);
        // 资讯评论的赞由文章网页发出, 种子里小雪的评论有两个赞
        ListAdapter infoPraises = list(page(a, InfoPraiseListFragment.class), 2);
        assertEquals("赞了你的资讯评论", text(infoPraises.getView(0, null, null), R.id.tv_type));
        assertEquals("这组图太美了", text(infoPraises.getView(1, null, null), R.id.tv_comment_content));
        assertEquals("资讯: \"城市漫展十一开幕\"", text(infoPraises.getView(0, null, null), R.id.btn_mengquan));
        // Clicks the first btn_mengquan in the activity; the pager must end on item 1.
        a.findViewById(R.id.btn_mengquan).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_my_collection)).getCurrentItem());
    }

    /** 系统消息列表, 点一条看详情; 详情也可只凭消息 id 打开 (如推送) */
    @Test
    public void systemMessagesListedAndShown() throws Exception {
        login();
        SystemMessageActivity a = openConversation("系统消息", SystemMessageActivity.class);
        View page = a.findViewById(R.id.fl_content);
        ListAdapter messages = list(page, 2);
        assertEquals("欢迎来到萌囧", text(messages.getView(0, null, null), R.id.tv_title));
        assertEquals("领养功能上线", text(messages.getView(1, null, null), R.id.tv_title));
        ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView().performItemClick(null, 2, 0);
        MessageDetailActivity detail = start(a, MessageDetailActivity.class);
        assertEquals("消息详情", text(detail.findViewById(R.id.rl_title_bar), R.id.tv_title));
        View content = detail.findViewById(R.id.fl_content);
        assertEquals("领养功能上线", text(content, R.id.tv_title));
        assertEquals("完成签到、评论、分享等任务即可领养角色，还能发起对战。", text(content, R.id.tv_content));

        // Only MSG_ID is given, with no message object, so the detail must load the message by id.
        Intent byId = new Intent(a, MessageDetailActivity.class).putExtra("MSG_ID", "1");
        View pushed = Robolectric.buildActivity(MessageDetailActivity.class, byId).setup().get().findViewById(R.id.fl_content);
        waitUntil(() -> "欢迎来到萌囧".equals(text(pushed, R.id.tv_title)));
        assertEquals("在这里看资讯、发萌圈、领养你喜欢的角色。", text(pushed, R.id.tv_content));
        assertEquals("昨天", text(pushed, R.id.tv_time));
    }

    /** 入口的规则: IM 未初始化时消息中心只提示; 未登录时私聊什么也不做 */
    @Test
    public void entriesWaitForImAndLogin() throws Exception {
        View centre = messageCentre();
        // user_id is written directly so the login check passes, while the null mIMKit makes IM
        // not ready.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_id", "201");
        InitOneKeyHelper.mIMKit = null;
        centre.performClick();
        assertEquals("请等待初始化完成", ShadowToast.getTextOfLatestToast());
        // Nothing is started; the toast is the only effect.
        assertNull(shadowOf(mMain).getNextStartedActivity());

        // With user_id removed, the private chat entry below has no user.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "user_id");
        Intent intent = new Intent(mMain, SubscribeDetailActivity.class)
                .putExtra("GO_TO_SUBSCRIBE_DETAIL", new EditorAndKeywordData("101", "囧哥", "", true));
        SubscribeDetailActivity detail = Robolectric.buildActivity(SubscribeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.rl_chatting).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** 列表的规则: 没有数据时显示空状态; 上拉到底提示没有更多, 下拉刷新替换而不叠加 */
    @Test
    public void listsShowEmptyStatesAndPageToTheEnd() throws Exception {
        login();
        CommentListActivity comments = openConversation("评论", CommentListActivity.class);
        // The new user has no comments, so both pages must reach the no-data state.
        waitNoData(page(comments, InfoCommentListFragment.class));
        waitNoData(page(comments, MengjiongCommentListFragment.class));

        Intent intent = new Intent(mMain, SystemMessageActivity.class);
        SystemMessageActivity a = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        View page = a.findViewById(R.id.fl_content);
        PullToRefreshListView lv = (PullToRefreshListView) page.findViewById(R.id.listView);
        // Waits for the first page of two messages before pulling.
        list(page, 2);
        // 上拉和下拉: 调 app 给列表设的刷新监听 (库只在触摸抬起时调用它)
        pull(lv, true);
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page leaves the two loaded rows in place.
        assertEquals(2, list(page, 2).getCount());
        pull(lv, false);
        // Pull-down first empties the list, then reloads 2 rather than 4, so a refresh replaces
        // the rows instead of appending.
        assertEquals(0, list(page, 0).getCount());
        assertEquals(2, list(page, 2).getCount());
    }
}
