/*
 * Tests the editor detail screen and provides helpers that the other subscribe tests reuse.
 * articles unwraps the article list's header adapter. text reads a TextView from a view or an
 * activity. login logs in through the presenter. click waits out the double-click interval.
 * StateCheck listens on the EventBus, so the test knows the subscription-state reply has arrived
 * before it presses the button.
 */
package com.elrator.animehead.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.stub.ImStandInActivity;
import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.fragment.main.SubscribeFragment;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 订阅详情 (状态, 订阅/退订, 文章列表, 私聊). */
public class SubscribeDetailTest extends ServerTestBase {

    /** 订阅详情的文章适配器 (去掉列表头) */
    static ListAdapter articles(SubscribeDetailActivity d) {
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.lv_subscribe_detail)).getRefreshableView();
        // Only the wrapped adapter is returned, so header rows never count toward getCount.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        // The search starts from the decor view, so it covers the whole window.
        return text(a.getWindow().getDecorView(), id);
    }

    /** 种子用户 203 (小雪) 用应用自己的登录请求登录 */
    static void login() throws Exception {
        // This login does not clear user_id first, so an id left from earlier would end the wait
        // at once.
        LoginAndRegisterPresenter.doLogin("13800000003", "123456");
        waitUntil(() -> SPUtils.contains(RuntimeEnvironment.getApplication(), "user_id"));
    }

    /** 订阅状态查询的回复: 按钮默认就写着"+订阅", 看不出回复到了没有; 没到就点, 迟到的回复会把"退订"改回去 */
    public static class StateCheck {
        boolean mAnswered;

        @Subscribe
        public void onEvent(CommonMsg msg) {
            // Any message that starts with AUTHOR_OR_KEYWORD_ counts as the answer; the rest of
            // its content is not checked.
            if (msg.getMsg().startsWith("AUTHOR_OR_KEYWORD_")) mAnswered = true;
        }
    }

    /** 点一下, 再等过防连点的 600 毫秒 */
    static void click(View v) throws Exception {
        v.performClick();
        long t = System.currentTimeMillis();
        // 650 ms clears the 600 ms guard with a 50 ms margin, measured on the wall clock.
        waitUntil(() -> System.currentTimeMillis() > t + 650);
    }

    @Test
    public void editorDetailSubscribesUnsubscribesListsArticlesAndChats() throws Exception {
        login();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.rb_main_subscribe).performClick();
        View root = a.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.class.getName()).getView();
        root.findViewById(R.id.rb_editor).performClick();
        GridView editors = SubscribeChannelTest.grid(root, R.id.gv_editor, 4);
        editors.performItemClick(null, 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        StateCheck check = new StateCheck();
        // The listener is registered before the activity is built, so the state reply cannot
        // arrive unseen.
        EventBus.getDefault().register(check);
        ActivityController<SubscribeDetailActivity> dc = Robolectric.buildActivity(SubscribeDetailActivity.class, intent).setup();
        SubscribeDetailActivity d = dc.get();
        View subscribe = d.findViewById(R.id.tv_subscribe);
        // Three things must hold: four articles loaded, the reply received, and the button still
        // not subscribed. Only then is clicking safe from a late reply.
        waitUntil(() -> articles(d).getCount() == 4 && check.mAnswered && "+订阅".equals(text(d, R.id.tv_subscribe)));
        assertEquals("囧哥", text(d, R.id.tv_name));
        assertEquals("十月新番导视一览", text(articles(d).getView(0, null, null), R.id.tv_title));
        assertEquals("年度动画评选开始投票", text(articles(d).getView(3, null, null), R.id.tv_title));

        click(subscribe);
        waitUntil(() -> "退订".equals(text(d, R.id.tv_subscribe)));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // 服务端记下了: 新开的详情页查出"已订阅"
        ActivityController<SubscribeDetailActivity> again = Robolectric.buildActivity(SubscribeDetailActivity.class, intent).setup();
        waitUntil(() -> "退订".equals(text(again.get(), R.id.tv_subscribe)));
        again.pause().stop().destroy();

        click(subscribe);
        waitUntil(() -> "+订阅".equals(text(d, R.id.tv_subscribe)));
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());

        // 私聊: IM 替身的聊天界面, 对方是这位小编
        click(d.findViewById(R.id.rl_chatting));
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(ImStandInActivity.class.getName(), chat.getComponent().getClassName());
        // The chat text carries editor id 101, the first cell of the editor grid.
        assertEquals("聊天 101", chat.getStringExtra(ImStandInActivity.EXTRA_TEXT));

        // 点文章进入资讯详情 (列表前有两个头)
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.lv_subscribe_detail)).getRefreshableView();
        // Position 2 is the first article, because the list has two headers. It maps to
        // information id 1001.
        lv.performItemClick(null, 2, 0);
        Intent info = shadowOf(d).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1001L, info.getLongExtra("information_id", 0));
        dc.pause().stop().destroy();
        c.pause().stop().destroy();
    }
}
