/*
 * Tests for the my-subscriptions screen, reached from the subscribe tab of MainActivity.
 * Subscriptions are first created through the presenters' own requests. openMySubscribe then
 * navigates to the screen, and rows waits until one page's list holds an expected number of data
 * rows. The first test checks the three pages and opening a keyword's detail. The second checks
 * that the empty page's button finishes the screen and switches the channel's ViewPager to the
 * matching page.
 */
package com.elrator.animehead.subscribe;

import static com.elrator.animehead.subscribe.SubscribeDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.subscribe.MySubscribeActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.fragment.main.SubscribeFragment;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeEditorFragment;
import com.elrator.animehead.pesenter.mengquan.MengQuanEditorPresenter;
import com.elrator.animehead.pesenter.subscribe.SubscribeDetailPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 我的订阅的三页, 及空页上的"去关注"回到订阅频道的对应页. */
public class MySubscribeTest extends ServerTestBase {

    /** 启动应用, 进订阅标签, 点"我的订阅" */
    private MySubscribeActivity openMySubscribe(ActivityController<MainActivity> c) {
        MainActivity a = c.get();
        // The tab click comes first, so channel(a) can find the subscribe fragment's view.
        a.findViewById(R.id.rb_main_subscribe).performClick();
        channel(a).findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The test confirms the title button opened MySubscribeActivity before it builds that
        // activity from the same Intent.
        assertEquals(MySubscribeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MySubscribeActivity.class, intent).setup().get();
    }

    private static View channel(MainActivity a) {
        // Fragments are looked up with their class name as the tag.
        return a.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.class.getName()).getView();
    }

    /** 等到某页列表有 n 行, 返回去掉列表头的适配器 */
    private static ListAdapter rows(MySubscribeActivity m, int id, int n) throws Exception {
        // The one-element array lets the lambda hand the adapter out, because captured locals must
        // be effectively final.
        ListAdapter[] l = new ListAdapter[1];
        waitUntil(() -> {
            PullToRefreshListView p = (PullToRefreshListView) m.findViewById(id);
            ListView lv = p == null ? null : p.getRefreshableView();
            // The list's adapter is a HeaderViewListAdapter. getWrappedAdapter leaves out header
            // rows, so getCount == n counts data rows only.
            l[0] = lv == null || lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            return l[0] != null && l[0].getCount() == n;
        });
        return l[0];
    }

    private static Set<String> names(ListAdapter l, int id) {
        Set<String> s = new HashSet<>();
        // getView with a null convertView builds a fresh row each time. The Set ignores order and
        // merges equal texts.
        for (int i = 0; i < l.getCount(); i++) s.add(text(l.getView(i, null, null), id));
        return s;
    }

    @Test
    public void threePagesListWhatTheUserSubscribed() throws Exception {
        SubscribeDetailTest.login();
        // 经应用自己的请求订阅: 两个关键词, 两位小编, 两位萌主
        SubscribeDetailPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("11", "新番", null, false), true);
        SubscribeDetailPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("14", "声优", null, false), true);
        SubscribeDetailPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("101", "囧哥", null, true), true);
        SubscribeDetailPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("102", "萌妹酱", null, true), true);
        MengQuanEditorPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("201", "樱花", null, true), true);
        MengQuanEditorPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("202", "阿飞", null, true), true);
        // Waiting for six toasts, one per request, means all six replies arrived before the screen
        // is opened.
        waitUntil(() -> ShadowToast.shownToastCount() == 6);

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MySubscribeActivity m = openMySubscribe(c);
        ListAdapter keywords = rows(m, R.id.lv_keyword, 2);
        assertEquals(new HashSet<>(Arrays.asList("新番", "声优")), names(keywords, R.id.tv_title));
        // Each radio button shows another page. rows waits again because each page loads its own
        // list from the server.
        m.findViewById(R.id.rb_editor).performClick();
        ListAdapter authors = rows(m, R.id.lv_author, 2);
        assertEquals(new HashSet<>(Arrays.asList("囧哥", "萌妹酱")), names(authors, R.id.tv_nickname));
        assertEquals(new HashSet<>(Arrays.asList("每天带你看新番", "萌图与周边担当")), names(authors, R.id.tv_signature));
        m.findViewById(R.id.rb_mengzhu).performClick();
        ListAdapter mengzhu = rows(m, R.id.lv_subscribe_mengzhu, 2);
        assertEquals(new HashSet<>(Arrays.asList("樱花", "阿飞")), names(mengzhu, R.id.tv_title));

        // 点关键词进入它的订阅详情: 已订阅, 列出它的文章
        m.findViewById(R.id.rb_subject).performClick();
        ListView lv = ((PullToRefreshListView) m.findViewById(R.id.lv_keyword)).getRefreshableView();
        String first = text(keywords.getView(0, null, null), R.id.tv_title);
        // Position 1 is the first data row, because position 0 of the ListView is the header. That
        // is why it matches keywords.getView(0).
        lv.performItemClick(null, 1, 0);
        Intent intent = shadowOf(m).getNextStartedActivity();
        ActivityController<SubscribeDetailActivity> dc = Robolectric.buildActivity(SubscribeDetailActivity.class, intent).setup();
        SubscribeDetailActivity d = dc.get();
        waitUntil(() -> "退订".equals(text(d, R.id.tv_subscribe)) && SubscribeDetailTest.articles(d).getCount() > 0);
        assertEquals(first, text(d, R.id.tv_name));
        // The expected article count depends on which keyword comes first: 1 when it is the second
        // keyword's title, otherwise 4.
        assertEquals("声优".equals(first) ? 1 : 4, SubscribeDetailTest.articles(d).getCount());
        // Both activities are torn down in lifecycle order, so nothing from this test stays
        // running.
        dc.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void goSubscribeOnAnEmptyPageClosesAndSwitchesTheChannel() throws Exception {
        SubscribeDetailTest.login();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MySubscribeActivity m = openMySubscribe(c);
        m.findViewById(R.id.rb_editor).performClick();
        // 没有订阅小编: 该页显示空视图和"去关注"按钮
        Button[] go = new Button[1];
        waitUntil(() -> {
            for (Fragment f : m.getSupportFragmentManager().getFragments()) {
                // The editor fragment may appear only after the page click, so the fragments are
                // searched again on every poll.
                if (f instanceof MySubscribeEditorFragment) go[0] = ((MySubscribeEditorFragment) f).getRefreshButton();
            }
            // Visibility and label are checked together, so the wait ends only once the empty
            // state with its button is shown.
            return go[0] != null && go[0].getVisibility() == View.VISIBLE && "去关注".contentEquals(go[0].getText());
        });
        go[0].performClick();
        waitUntil(() -> true);
        assertTrue(m.isFinishing());
        View ch = channel(c.get());
        // Index 1 of vp_subscribe is the editor page, so the button leads to the same kind of page
        // that was empty here.
        assertEquals(1, ((ViewPager) ch.findViewById(R.id.vp_subscribe)).getCurrentItem());
        assertTrue(((RadioButton) ch.findViewById(R.id.rb_editor)).isChecked());
        c.pause().stop().destroy();
    }
}
