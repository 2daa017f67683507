/*
 * Tests for the rules and failure paths of the subscribe area. A logged-out user is sent to login,
 * and the detail screen refreshes its state afterwards. A detail screen opened by article id
 * resolves its author. An unknown keyword is rejected without changing the button. The editor
 * grid's icon cell only shows a toast. A stopped server ends in error views. next asserts the
 * class of the next started activity and returns its Intent for building it.
 */
package com.elrator.animehead.subscribe;

import static com.elrator.animehead.subscribe.SubscribeDetailTest.articles;
import static com.elrator.animehead.subscribe.SubscribeDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.activity.subscribe.SubscribeActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.fragment.main.SubscribeFragment;
import com.elrator.animehead.pesenter.subscribe.SubscribeDetailPresenter;
import com.elrator.animehead.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 订阅一区的规则与出错路径: 未登录转登录页, 文章页进入作者, 各种提示, 服务不通. */
public class SubscribeRulesTest extends ServerTestBase {

    private static Intent next(android.app.Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // If nothing was started, i is null and getComponent throws instead of the assertion
        // failing.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void loggedOutUserIsSentToLoginAndThenSeesTheState() throws Exception {
        // 小雪先订阅了"新番", 然后退出登录
        SubscribeDetailTest.login();
        SubscribeDetailPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("11", "新番", null, false), true);
        // The test waits for the success toast, so the subscription exists on the server before
        // the user id is removed.
        waitUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the stored user_id is removed. The subscription stays on the server, so the
        // subscribed state can come back after logging in again.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "user_id");

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.rb_main_subscribe).performClick();
        View root = a.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.class.getName()).getView();
        root.findViewById(R.id.tv_right).performClick();   // 我的订阅 -> 先登录
        // The extra key is spelled FROM_SUBSCRIBE_FRAMGNET as the app uses it. Its value names the
        // source fragment.
        assertEquals("SubscribeFragment", next(a, LoginRegisterActivity.class).getStringExtra("FROM_SUBSCRIBE_FRAMGNET"));

        SubscribeChannelTest.grid(root, R.id.gv_subject, 5).performItemClick(null, 0, 0);
        ActivityController<SubscribeDetailActivity> dc = Robolectric.buildActivity(SubscribeDetailActivity.class,
                next(a, SubscribeDetailActivity.class)).setup();
        SubscribeDetailActivity d = dc.get();
        waitUntil(() -> articles(d).getCount() == 4);
        // The article wait shows the page has loaded, so this label reflects the path where no
        // state query is made.
        assertEquals("+订阅", text(d, R.id.tv_subscribe));   // 未登录不查状态
        SubscribeDetailTest.click(d.findViewById(R.id.rl_chatting));
        assertNull(shadowOf(d).getNextStartedActivity());    // 未登录不能私聊
        SubscribeDetailTest.click(d.findViewById(R.id.tv_subscribe));
        // Subscribing while logged out starts LoginRegisterActivity instead of sending a request.
        Intent login = next(d, LoginRegisterActivity.class);
        LoginRegisterActivity hub = Robolectric.buildActivity(LoginRegisterActivity.class, login).setup().get();
        hub.findViewById(R.id.btn_login).performClick();
        // The test goes from the hub's login button on to the real LoginActivity form and fills it
        // in.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next(hub, LoginActivity.class)).setup().get();
        ((EditText) l.findViewById(R.id.et_username)).setText("13800000003");
        ((EditText) l.findViewById(R.id.et_pwd)).setText("123456");
        // The original detail page d is still alive, so its state refresh after login is seen
        // without rebuilding it.
        l.findViewById(R.id.btn_login).performClick();
        // 登录成功后详情页重新查状态
        waitUntil(() -> "退订".equals(text(d, R.id.tv_subscribe)));
        dc.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void articleLinkOpensItsAuthorAndMistakesAreTold() throws Exception {
        SubscribeDetailTest.login();
        // 文章页的作者链接只带文章 id: 先取作者, 再查状态和他的文章
        Intent byArticle = new Intent(RuntimeEnvironment.getApplication(), SubscribeDetailActivity.class)
                .putExtra("INFO_GO_TO_DETAIL", "1003");
        // Only article id 1003 is given, so the screen must first fetch the author, then that
        // author's state and articles.
        ActivityController<SubscribeDetailActivity> dc = Robolectric.buildActivity(SubscribeDetailActivity.class, byArticle).setup();
        SubscribeDetailActivity d = dc.get();
        // Three articles, plus the not-subscribed label for this logged-in user.
        waitUntil(() -> articles(d).getCount() == 3 && "+订阅".equals(text(d, R.id.tv_subscribe)));
        assertEquals("萌妹酱", text(d, R.id.tv_name));
        assertEquals("萌图与周边担当", text(d, R.id.tv_about_me));
        dc.pause().stop().destroy();

        // 没有文章的关键词显示空视图; 订阅不存在的关键词: 服务端拒绝, 按钮不变
        Intent none = new Intent(RuntimeEnvironment.getApplication(), SubscribeDetailActivity.class)
                .putExtra("GO_TO_SUBSCRIBE_DETAIL", new EditorAndKeywordData("99", "没有这个词", null, false));
        ActivityController<SubscribeDetailActivity> nc = Robolectric.buildActivity(SubscribeDetailActivity.class, none).setup();
        SubscribeDetailActivity n = nc.get();
        // Keyword 99 has no articles, so the empty view is shown.
        waitUntil(() -> n.findViewById(R.id.failed_data_none).isShown());
        SubscribeDetailTest.click(n.findViewById(R.id.tv_subscribe));
        // The toast wait ensures the server's rejection arrived before the test checks that the
        // button stayed unchanged.
        waitUntil(() -> "订阅对象不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+订阅", text(n, R.id.tv_subscribe));
        nc.pause().stop().destroy();

        // 小编网格末尾的图标格子只是提示
        ActivityController<SubscribeActivity> sc = Robolectric.buildActivity(SubscribeActivity.class).setup();
        sc.get().findViewById(R.id.rb_editor).performClick();
        GridView editors = SubscribeChannelTest.grid(sc.get().getWindow().getDecorView(), R.id.gv_editor, 4);
        // Position 3 is the icon cell after the three editors. It only shows a toast and starts no
        // activity.
        editors.performItemClick(null, 3, 0);
        assertEquals("该功能正在开发中,敬请期待....", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sc.get()).getNextStartedActivity());
        sc.pause().stop().destroy();
    }

    @Test
    public void unreachableServerShowsTheErrorViews() throws Exception {
        SubscribeDetailTest.login();
        // The server is stopped before any screen is built, so every request fails and both
        // screens end in their error views.
        mServer.stop();
        ActivityController<SubscribeActivity> sc = Robolectric.buildActivity(SubscribeActivity.class).setup();
        SubscribeActivity s = sc.get();
        waitUntil(() -> s.findViewById(R.id.failed_data_error).isShown());
        // The detail Intent is built by hand with editor 101, because the channel grid cannot load
        // here.
        Intent i = new Intent(s, SubscribeDetailActivity.class)
                .putExtra("GO_TO_SUBSCRIBE_DETAIL", new EditorAndKeywordData("101", "囧哥", null, true));
        ActivityController<SubscribeDetailActivity> dc = Robolectric.buildActivity(SubscribeDetailActivity.class, i).setup();
        waitUntil(() -> dc.get().findViewById(R.id.failed_data_error).isShown());
        dc.pause().stop().destroy();
        sc.pause().stop().destroy();
    }
}
