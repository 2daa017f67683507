/*
 * Robolectric tests that reach a category's tabbed article list and the search screen from the
 * home tab. Both tests open home and wait for its sections and keywords, then click a home
 * control. They take the started activity and check its list rows, page by pulling the list, and
 * check the intent for a chosen article. Article lists hold two extra rows, one of them before the
 * first article, so N articles count as N + 2 and the first article sits at position 1.
 */
package com.elrator.animehead.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.AllInformationListActivity;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.home.search.SearchActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.fragment.home.InformationListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A category's tabbed list, and searching articles, both reached from home. */
public class CategorySearchTest extends HomeTestBase {

    MainActivity openHome() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View home = HomeTest.home(main);
        // The section titles and the fourth hot keyword must both be shown before a test clicks
        // anything on home.
        waitUntil(() -> HomeTest.header(HomeTest.list(home), "头条") > 0 && text(home, R.id.tv_home_center_4).length() > 0);
        return main;
    }

    @Test
    public void categoryFromHomeShowsAllTabsAndPagesThroughItsArticles() throws Exception {
        MainActivity main = openHome();
        // 首页的"美图"按钮 (第 8 个分组)
        click(HomeTest.home(main).findViewById(R.id.hciv_meitu));
        AllInformationListActivity all = next(main, AllInformationListActivity.class);
        ViewPager pager = all.findViewById(R.id.vp_all_information_list);
        waitUntil(() -> pager.getAdapter().getCount() == 9);
        LinearLayout tabs = (LinearLayout) ((ViewGroup) all.findViewById(R.id.sliding_tab)).getChildAt(0);
        assertEquals(9, tabs.getChildCount());
        assertEquals("动漫", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The category button selects tab 7, the eighth of nine, whose title matches it.
        assertEquals(7, pager.getCurrentItem());
        assertEquals("美图", pager.getAdapter().getPageTitle(7));
        // instantiateItem hands back the fragment for that tab; its view exists only once it is
        // attached, hence the wait.
        InformationListFragment page = (InformationListFragment) pager.getAdapter().instantiateItem(pager, 7);
        waitUntil(() -> page.getView() != null);
        PullToRefreshListView ptr = page.getView().findViewById(R.id.lv_infomation_list);
        ListView lv = ptr.getRefreshableView();
        waitUntil(() -> lv.getAdapter().getCount() == 7 + 2);
        assertEquals("本周萌图精选", text(lv.getAdapter().getView(1, null, lv), R.id.tv_title));
        // 上拉加第 2 页, 下拉回到第 1 页
        pull(ptr, true);
        waitUntil(() -> lv.getAdapter().getCount() == 9 + 2);
        assertEquals("年末贺图精选", text(lv.getAdapter().getView(9, null, lv), R.id.tv_title));
        pull(ptr, false);
        waitUntil(() -> lv.getAdapter().getCount() == 7 + 2);
        lv.getAdapter().getView(1, null, lv).performClick();
        assertEquals(1005L, nextIntent(all, InformationDetailActivity.class).getLongExtra("information_id", 0));
    }

    @Test
    public void searchFromHomeByHotKeywordOrTypedTextAndRefusesEmptyText() throws Exception {
        MainActivity main = openHome();
        click(HomeTest.home(main).findViewById(R.id.iv_search));
        SearchActivity search = next(main, SearchActivity.class);
        LinearLayout hot = search.findViewById(R.id.ll_hot_keyword);
        // One label child comes before five keyword views, so child 1 is the first keyword.
        assertEquals(1 + 5, hot.getChildCount());
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_search)).getRefreshableView();
        // "热门:" 后第一个热门关键字 "新番"
        click(hot.getChildAt(1));
        // Clicking a keyword fills the search box with it and searches: four results, the third at
        // position 3.
        waitUntil(() -> lv.getAdapter().getCount() == 4 + 2);
        assertEquals("新番", text(search, R.id.et_search));
        assertEquals("忍者之村手游公测", text(lv.getAdapter().getView(3, null, lv), R.id.tv_title));
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 0);
        assertEquals(1004L, nextIntent(search, InformationDetailActivity.class).getLongExtra("information_id", 0));
        // 再上拉没有更多了
        pull((PullToRefreshListView) search.findViewById(R.id.lv_search), true);
        // A further page is requested and comes back empty, which shows the no-more-data toast.
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // 输入的文字按标题搜
        ((TextView) search.findViewById(R.id.et_search)).setText("漫画");
        click(search.findViewById(R.id.tv_search));
        waitUntil(() -> lv.getAdapter().getCount() == 2 + 2);
        assertEquals("本周漫画销量榜", text(lv.getAdapter().getView(2, null, lv), R.id.tv_title));
        // 空的不搜
        ((TextView) search.findViewById(R.id.et_search)).setText(" ");
        click(search.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2 + 2, lv.getAdapter().getCount());
    }
}
