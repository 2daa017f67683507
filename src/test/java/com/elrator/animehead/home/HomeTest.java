/*
 * Robolectric tests for the home tab: banner, hot keywords, article sections with their more rows,
 * the headlines ticker and screen, the unread-comment dot and the shop web page. The static
 * helpers find the home fragment's view, its list and a section's title row, and other home tests
 * reuse them. Each test opens the main activity and waits for home's requests to show. It then
 * clicks rows, banners or links and checks texts and the next intent.
 */
package com.elrator.animehead.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.AllInformationListActivity;
import com.elrator.animehead.activity.home.HeadlinesActivity;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.home.ShopActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.SimpleWebViewActivity;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.fragment.main.HomeFragment;
import com.elrator.animehead.pesenter.home.InformationDetailPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.moxun.vbanner.VerticalBannerView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home tab, its headlines, the unread-comment dot and the shop. */
public class HomeTest extends HomeTestBase {

    static View home(MainActivity a) {
        // The home fragment is found by its class name used as the tag.
        return a.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
    }

    static ListView list(View home) {
        return ((PullToRefreshListView) home.findViewById(R.id.lv_main_home)).getRefreshableView();
    }

    /** 分组标题所在行, 没有则 -1 */
    static int header(ListView lv, String title) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Title rows are the adapter's view type 0; a null adapter or a missing title gives
            // -1, which the waits treat as not loaded yet.
            if (a.getItemViewType(i) == 0 && title.equals(text(a.getView(i, null, lv), R.id.tv_title))) return i;
        }
        return -1;
    }

    /** 打开应用, 等首页三个请求都显示出来 */
    MainActivity openHome() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        View home = home(main);
        waitUntil(() -> header(list(home), "头条") > 0 && text(home, R.id.tv_home_center_4).length() > 0
                && text(home, R.id.tv_size).length() > 0);
        return main;
    }

    @Test
    public void homeShowsBannerKeywordsAndSectionsLoadsMoreAndRefreshes() throws Exception {
        View home = home(openHome());
        assertEquals("十月新番导视", text(home, R.id.tv_banner_desc));
        assertEquals("1/3", text(home, R.id.tv_size));
        assertEquals("新番", text(home, R.id.tv_home_center_1));
        assertEquals("声优", text(home, R.id.tv_home_center_4));
        // 分组: 标题, 最多 7 篇, "更多"
        ListView lv = list(home);
        // more is the row just above the headline title, which is the picture section's more row.
        int news = header(lv, "动漫"), pics = header(lv, "美图"), more = header(lv, "头条") - 1;
        assertEquals("十月新番导视一览", text(lv.getAdapter().getView(news + 1, null, lv), R.id.tv_title));
        assertEquals("星空学园动画化决定", text(lv.getAdapter().getView(news + 2, null, lv), R.id.tv_title));
        // Seven articles sit between the picture title and its more row: with the title at 20,
        // articles fill 21 to 27 and more is 28.
        assertEquals(more - 7, pics + 1);
        // "更多" 取这一类的第 2 页 (第 8, 9 篇)
        lv.getAdapter().getView(more, null, lv).findViewById(R.id.rl_more).performClick();
        waitUntil(() -> header(lv, "头条") - 1 == more + 2);
        assertEquals("校园制服插画", text(lv.getAdapter().getView(more, null, lv), R.id.tv_title));
        assertEquals("年末贺图精选", text(lv.getAdapter().getView(more + 1, null, lv), R.id.tv_title));
        // 点文章进详情
        lv.getAdapter().getView(news + 1, null, lv).performClick();
        // The home view's context is the main activity that started the detail screen.
        Intent detail = nextIntent((MainActivity) home.getContext(), InformationDetailActivity.class);
        assertEquals(1001L, detail.getLongExtra("information_id", 0));
        // 有人订阅了"漫展", 下拉刷新后热门关键字排第一, "更多"加的两篇也回到第一页
        login("13800000002", "202");
        // Keyword 15 is subscribed through the presenter directly, and its success event must
        // arrive before the refresh.
        InformationDetailPresenter.subscribeAuthorOrKeyword(new EditorAndKeywordData("15", "漫展", "", false), true);
        waitUntil(() -> mEvents.has("INFORMATION_SUBSCRIBE_KEYWORD_SUCCESS"));
        pull(home.findViewById(R.id.lv_main_home), false);
        // After the pull-down refresh the keyword leads the hot list and the section is back to
        // its first page, so the headline title returns to more + 1.
        waitUntil(() -> text(home, R.id.tv_home_center_1).equals("漫展") && header(lv, "头条") - 1 == more);
    }

    @Test
    public void bannerSlidesOpenArticleWebPageAndShopWithLoginHandOff() throws Exception {
        MainActivity main = openHome();
        ViewPager pager = ((ConvenientBanner<?>) home(main).findViewById(R.id.home_convenientBanner)).getViewPager();
        // Child 0 of the banner pager opens article 1001.
        pager.getChildAt(0).performClick();
        assertEquals(1001L, nextIntent(main, InformationDetailActivity.class).getLongExtra("information_id", 0));
        pager.setCurrentItem(2);
        waitUntil(() -> text(home(main), R.id.tv_size).equals("3/3"));
        assertEquals("萌囧商城", text(home(main), R.id.tv_banner_desc));
        // 第 2 张是广告 (网页), 第 3 张是商城
        Set<String> opened = new HashSet<>();
        // Every child is clicked and the started class names are gathered in a set, so the checks
        // don't depend on which child holds which slide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(opened.contains(SimpleWebViewActivity.class.getName()));
        assertTrue(opened.contains(ShopActivity.class.getName()));

        // 商城网页; 页面要求登录时去登录, 登录后把用户交给网页
        ShopActivity shop = start(ShopActivity.class, new Intent(main, ShopActivity.class));
        assertEquals("http://shop.example/Index/index1.html", lastUrl(shop));
        link(shop, "http://shop.example/Goods/index/id/3.html");
        assertEquals("http://shop.example/Goods/index/id/3.html", lastUrl(shop));
        link(shop, "shop:login");
        loginThrough(shop);
        // After login the page is handed user 202 through chkAppUser; the second argument is not
        // checked.
        assertTrue(lastUrl(shop).startsWith("javascript:chkAppUser('202','"));
    }

    @Test
    public void headlinesTickerAndHeadlinesScreen() throws Exception {
        MainActivity main = openHome();
        VerticalBannerView ticker = home(main).findViewById(R.id.vertical_banner);
        waitUntil(() -> ticker.getChildCount() == 2);
        assertEquals("十月新番导视一览", text(ticker.getChildAt(0), R.id.tv_text));
        assertEquals("星空学园动画化决定", text(ticker.getChildAt(1), R.id.tv_text));
        click(ticker.getChildAt(1));
        // Both the ticker item and the headlines row open the all-articles list with item id 9.
        assertEquals("9", nextIntent(main, AllInformationListActivity.class).getStringExtra("home_info_item_id"));
        click(home(main).findViewById(R.id.ll_headlines));
        assertEquals("9", nextIntent(main, AllInformationListActivity.class).getStringExtra("home_info_item_id"));

        // 头条推荐: 囧哥和萌妹的文章
        HeadlinesActivity headlines = start(HeadlinesActivity.class, new Intent(main, HeadlinesActivity.class));
        ListView lv = ((PullToRefreshListView) headlines.findViewById(R.id.listview)).getRefreshableView();
        waitUntil(() -> lv.getAdapter().getCount() == 7 + 2);
        assertEquals("头条推荐", text(headlines.findViewById(R.id.rl_title_bar), R.id.tv_title));
        // Position 4 is the fourth article, 1005, and clicking it opens that article's detail.
        assertEquals("本周萌图精选", text(lv.getAdapter().getView(4, null, lv), R.id.tv_title));
        lv.performItemClick(null, 4, 0);
        assertEquals(1005L, nextIntent(headlines, InformationDetailActivity.class).getLongExtra("information_id", 0));
    }

    @Test
    public void unreadCommentDotShowsNewCommentsOnMyPosts() throws Exception {
        // 樱花 (201) 发了帖, 阿飞 (202) 来评论
        String quan = request("/Quan/publish", "user_id", "201", "title", "我的新图", "desc", "我的新图", "play", "",
                "cover_img", "#", "content", "<p>我的新图</p>").getJSONObject("data").getString("id");
        request("/QuanComment/release", "user_id", "202", "quan_id", quan, "comment", "好看", "anoymous", "0");
        login("13800000001", "201");
        // The controller lets the test drive the main activity's lifecycle itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = home(c.get()).findViewById(R.id.view_red_point);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        // 读过评论后回到首页, 红点消失
        request("/QuanComment/getListTome", "user_id", "201", "page", "1", "num", "10");
        c.pause().stop().restart().start().resume();
        waitUntil(() -> dot.getVisibility() == View.GONE);
        c.pause().stop().destroy();
    }
}
