/*
 * End-to-end checks of role adoption against the stub server's seed data. Each test drives real
 * activities or fragments and waits on toasts, view text or adapter counts. It then checks the
 * server's state, read back through request, so both the screen and the stored data are covered.
 * The expected names, counts and ids all come from that seed data.
 */
package com.elrator.animehead.family;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.DuiZhanActivity;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.family.LingyangRankActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.activity.subscribe.HimLingYangActivity;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.fragment.family.LingYangFragment;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.PlayDetailDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adopting a role, the adoption tab, my or someone's adoptions, the adoption rank. */
public class AdoptionTest extends FamilyTestBase {

    private static void adopt(String playId) throws Exception {
        // Clearing the toasts makes the wait see only this request's toast, whether it reports
        // success or failure.
        ShadowToast.reset();
        new FamilyPresenter().doLingYang(playId);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** 列表里已显示的那一行 (按角色名) */
    private static View shown(View root, String name) throws Exception {
        // The on-screen children are scanned rather than freshly bound adapter rows, so the
        // returned view is the attached one whose clicks update the screen.
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
        View[] found = new View[1];
        // The scan repeats until a row with that name has been laid out. If several rows match,
        // the last one wins.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                // Rows without a tv_name, such as the pull header, are skipped.
                if (v.findViewById(R.id.tv_name) != null && name.equals(text(v, R.id.tv_name))) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void roleAdoptionScreenShowsProgressAndAdopts() throws Exception {
        registerAndLogin("123456");
        PlayDetailActivity detail = start(PlayDetailActivity.class, new Intent().putExtra("PLAY_INFO", "5"));
        detail.findViewById(R.id.btn_contribute).performClick();
        LingYangActivity lingyang = next(detail, LingYangActivity.class);
        waitUntil(() -> "白石雪".equals(text(lingyang, R.id.tv_name)));
        assertEquals("医疗忍者", text(lingyang, R.id.tv_desc));
        // The first value of the radar's private mData array is read directly, since it is not
        // shown as text.
        assertEquals(100.0, ((double[]) field(lingyang.findViewById(R.id.radarview), "mData"))[0], 0.01);
        // 点评论图标: 说明框翻到评论页, 显示自己的评论数
        lingyang.findViewById(R.id.iv_comment).performClick();
        PlayDetailDialog dialog = (PlayDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.getViewPager().getCurrentItem());
        // The pager's pages are added after layout, so the test waits for the first child before
        // reading it.
        waitUntil(() -> dialog.getViewPager().getChildCount() > 0);
        View page = dialog.getViewPager().getChildAt(0);
        assertEquals("评论", text(page, R.id.tv_type));
        assertEquals("您已发表评论", text(page, R.id.tv_title));
        assertEquals("0", text(page, R.id.tv_current));
        dialog.dismiss();
        // click waits past the 600 ms debounce, so a recent press on the same debounced listener
        // cannot swallow this one.
        click(lingyang.findViewById(R.id.btn_lingyang));
        waitUntil(() -> "领养成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领养白石雪", text(lingyang, R.id.btn_lingyang));
        // A new activity for the same role loads its state from the server again, which shows the
        // adoption was stored there.
        LingYangActivity again = start(LingYangActivity.class, new Intent().putExtra("PLAY_ID", "5"));
        waitUntil(() -> "已领养白石雪".equals(text(again, R.id.btn_lingyang)));
    }

    @Test
    public void adoptionTabShowsTopAdoptersWaitingRolesAndItsGuideOnce() throws Exception {
        // The guide overlay appears only on the first launch after a fresh install.
        freshInstall();
        registerAndLogin("123456");
        Fragment tab = openFamilyTab(R.id.rb_lingyang, LingYangFragment.class);
        View root = tab.getView();
        // 领养榜和待领养列表是两个请求, 两个都到了再看
        waitUntil(() -> rows(root).getCount() == 4 && "樱花".equals(text(root.findViewById(R.id.lpv_1), R.id.tv_username)));
        assertEquals("2", text(root.findViewById(R.id.lpv_1), R.id.tv_count));
        // The fourth slot of the board is hidden because fewer than four adopters exist.
        assertEquals(View.GONE, root.findViewById(R.id.lpv_4).getVisibility());
        assertGuideShownOnce(tab, R.id.rb_lingyang);
        // 领养第一行: 结果显示在这一行
        View first = row(root, 0), last = row(root, 3);
        assertEquals("黑川凛", text(first, R.id.tv_name));
        assertEquals("毛利兰子", text(last, R.id.tv_name));
        first.findViewById(R.id.tv_lingyang).performClick();
        waitUntil(() -> "领养成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领养", text(first, R.id.tv_lingyang));
        assertEquals("领养", text(last, R.id.tv_lingyang));
        // 滚动时行视图被复用: 给了别的角色就复原, 领养的那一行再绑定仍是已领养
        assertEquals("领养", text(rows(root).getView(3, first, null), R.id.tv_lingyang));
        // A freshly bound row 0 is still shown as adopted, so the adopted state lives in the
        // adapter's data, not only in the view.
        assertEquals("已领养", text(row(root, 0), R.id.tv_lingyang));
    }

    @Test
    public void adoptionRankListsAdoptersByCount() throws Exception {
        // The adoption rank is reachable without logging in.
        Fragment tab = openFamilyTab(R.id.rb_lingyang, LingYangFragment.class);
        waitUntil(() -> rows(tab.getView()).getCount() == 4);
        tab.getView().findViewById(R.id.tv_all).performClick();
        LingyangRankActivity rank = next(tab.getActivity(), LingyangRankActivity.class);
        waitUntil(() -> rows(root(rank)).getCount() == 3);
        View top = row(root(rank), 0);
        assertEquals("樱花", text(top, R.id.tv_name));
        assertEquals("2", text(top, R.id.tv_count));
        // 点一行进这个人的萌圈主页 (第 0 行是下拉头)
        ((PullToRefreshListView) rank.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 1, 0);
        Intent home = nextIntent(rank, MengQuanEditor2Activity.class);
        // The intent carries the clicked row's user as a serializable object.
        assertEquals("201", ((MengQuanInfo.MengQuanData) home.getSerializableExtra("MENGQUAN_DATA")).user_id);
    }

    @Test
    public void myAdoptionsSetAndClearTheSpokenRoleAndGiveOneUp() throws Exception {
        registerAndLogin("123456");
        adopt("3");
        adopt("5");
        // Entry 3 of the Mine grid opens the list of the user's own adoptions.
        MainActivity main = openMineEntry(3);
        HimLingYangActivity mine = next(main, HimLingYangActivity.class);
        View root = root(mine);
        waitUntil(() -> rows(root).getCount() == 2);
        assertEquals("我的领养", text(mine, R.id.tv_title));
        // 代言, 取消, 再代言: 每次按钮的文字和动作都跟着变
        shown(root, "黑川凛").findViewById(R.id.btn_lingyang).performClick();
        waitUntil(() -> "设置代言成功".equals(ShadowToast.getTextOfLatestToast()));
        // Naming a spokes-role is stored both locally under PLAY_NAME and on the server as the
        // user's play_id.
        assertEquals("黑川凛", SPUtils.get(mine, "PLAY_NAME", ""));
        assertEquals("3", request("/User/getUserInfo", "user_id", me()).getJSONObject("data").getString("play_id"));
        // The row is looked up again after each action, because the list may rebind its rows after
        // a reply.
        waitUntil(() -> "已代言".equals(text(shown(root, "黑川凛"), R.id.btn_lingyang)));
        // click is used here because the same button was pressed moments earlier and would
        // otherwise fall inside the debounce window.
        click(shown(root, "黑川凛").findViewById(R.id.btn_lingyang));
        waitUntil(() -> "取消代言成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "代言".equals(text(shown(root, "黑川凛"), R.id.btn_lingyang)));
        click(shown(root, "黑川凛").findViewById(R.id.btn_lingyang));
        waitUntil(() -> "设置代言成功".equals(ShadowToast.getTextOfLatestToast()));
        // 放弃领养白石雪: 行被删掉, 角色回到无主
        shown(root, "白石雪").findViewById(R.id.btn_give_up).performClick();
        waitUntil(() -> "弃养成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(root).getCount());
        // A server user_id of "0" means the role has no owner again.
        assertEquals("0", request("/Play/playInfo", "play_id", "5").getJSONObject("data").getString("user_id"));
    }

    @Test
    public void someonesAdoptionsOfferAFight() throws Exception {
        registerAndLogin("123456");
        // A sign-in is recorded because the challenge condition counts sign-ins.
        signIn();
        HimLingYangActivity his = start(HimLingYangActivity.class, new Intent().putExtra("HIM_ID", "202"));
        waitUntil(() -> rows(root(his)).getCount() == 1);
        assertEquals("TA的领养", text(his, R.id.tv_title));
        assertEquals("风间翔", text(row(root(his), 0), R.id.tv_name));
        // On another user's list the same button opens a fight against that user for that role,
        // instead of managing it.
        row(root(his), 0).findViewById(R.id.btn_lingyang).performClick();
        Intent fight = nextIntent(his, DuiZhanActivity.class);
        assertEquals("202", fight.getStringExtra("DUIZHAN_DEFENDER"));
        assertEquals("4", fight.getStringExtra("PLAY_ID"));
    }

    @Test
    public void adoptionButtonFollowsLoginOwnerAndProgress() throws Exception {
        // 未登录: 不发请求, 提示登录
        new FamilyPresenter().doLingYang("3");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // 详情没取到 (连不上服务器) 时点家族: 只提示等待
        String port = unreachable();
        LingYangActivity failed = start(LingYangActivity.class, new Intent().putExtra("PLAY_ID", "3"));
        waitUntil(() -> "数据加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        failed.findViewById(R.id.btn_family).performClick();
        // The family button checks that the details were loaded, and it only shows a prompt when
        // they were not.
        assertEquals("请先等待数据加载完成", ShadowToast.getTextOfLatestToast());
        System.setProperty("http.proxyPort", port);
        LingYangActivity out = start(LingYangActivity.class, new Intent().putExtra("PLAY_ID", "3"));
        waitUntil(() -> "黑川凛".equals(text(out, R.id.tv_name)));
        out.findViewById(R.id.btn_lingyang).performClick();
        // When logged out, the adopt button prompts at once without a request.
        assertEquals("请先到个人中心登录", ShadowToast.getTextOfLatestToast());
        registerAndLogin("123456");
        // 条件未满足 (要评论两次, 发帖一次): 按钮只提示; 服务器也拒绝领养
        LingYangActivity far = start(LingYangActivity.class, new Intent().putExtra("PLAY_ID", "6"));
        waitUntil(() -> "赤羽炎".equals(text(far, R.id.tv_name)));
        far.findViewById(R.id.btn_lingyang).performClick();
        assertEquals("您暂时还还无法领养赤羽炎", ShadowToast.getTextOfLatestToast());
        // The presenter call bypasses the button, showing that the server itself also refuses the
        // adoption.
        adopt("6");
        assertEquals("领养失败", ShadowToast.getTextOfLatestToast());
        // 别人的角色, 自己又达不到挑战条件
        LingYangActivity taken = start(LingYangActivity.class, new Intent().putExtra("PLAY_ID", "7"));
        // Role 7 belongs to another user, so the button reads as taken once the details load.
        waitUntil(() -> "已被领养".equals(text(taken, R.id.btn_lingyang)));
        taken.findViewById(R.id.btn_lingyang).performClick();
        assertEquals("江户川明已被其他用户领养", ShadowToast.getTextOfLatestToast());
    }
}
