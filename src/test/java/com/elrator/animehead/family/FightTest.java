/*
 * Checks the fight board tab, a fight with its animated result dialog, the fight records and a
 * fight's detail, and the ways a challenge is refused, against the stub server's seed data. board
 * waits until the expandable adapter has groups. challenge binds a child row and returns its fight
 * button. fight runs a fight through the presenter and waits for its listener.
 */
package com.elrator.animehead.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.DuiZhanActivity;
import com.elrator.animehead.activity.family.FightRecordListActivity;
import com.elrator.animehead.activity.family.LingYangActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.adapter.family.FightDetailActivity;
import com.elrator.animehead.domain.family.DuiZhanResultInfo;
import com.elrator.animehead.fragment.family.DuiZhanFragment;
import com.elrator.animehead.pesenter.family.FamilyPresenter;
import com.elrator.animehead.view.FightResultDialog;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fight board, the fight and its result, fight records and a fight's detail. */
public class FightTest extends FamilyTestBase {

    private static ExpandableListAdapter board(Fragment tab) throws Exception {
        ExpandableListView list = ((PullToRefreshExpandableListView) tab.getView().findViewById(R.id.listview)).getRefreshableView();
        // The board is filled by a reply, so the test waits for at least one group.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list.getExpandableListAdapter();
    }

    /** 对战榜上第 g 个人的第 c 个角色的"对战"按钮 */
    private static View challenge(ExpandableListAdapter board, int g, int c) {
        // Each call binds a new, detached child view, so a click on its button goes through the
        // adapter's listener.
        return board.getChildView(g, c, false, null, null).findViewById(R.id.btn_lingyang);
    }

    private static DuiZhanResultInfo fight(String defender, String playId) throws Exception {
        DuiZhanResultInfo[] result = new DuiZhanResultInfo[1];
        FamilyPresenter presenter = new FamilyPresenter();
        presenter.setOnDuiZhanListener(new FamilyPresenter.OnDuiZhanListener() {
            public void success(DuiZhanResultInfo info) {
                result[0] = info;
            }

            public void error() {
            }
        });
        presenter.doDuiZhan(me(), defender, playId);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void fightBoardRanksAdoptersWithTheirRolesAndOpensAChallenge() throws Exception {
        freshInstall();
        registerAndLogin("123456");
        // One sign-in is enough to meet this challenge's condition.
        signIn();
        Fragment tab = openFamilyTab(R.id.rb_duizhan, DuiZhanFragment.class);
        ExpandableListAdapter board = board(tab);
        assertEquals(3, board.getGroupCount());
        View first = board.getGroupView(0, true, null, null);
        assertEquals("樱花", text(first, R.id.tv_name));
        // The win rate is shown with two decimals, so zero wins reads as 0.00%.
        assertEquals("0.00%", text(first, R.id.tv_win_rate));
        assertEquals(2, board.getChildrenCount(0));
        View child = board.getChildView(1, 0, false, null, null);
        assertEquals("风间翔", text(child, R.id.tv_name));
        assertGuideShownOnce(tab, R.id.rb_duizhan);
        // 挑战阿飞的风间翔: 先查条件 (签到一次已够), 再进对战页
        child.findViewById(R.id.btn_lingyang).performClick();
        Intent started = nextIntent(tab.getActivity(), DuiZhanActivity.class);
        assertEquals("202", started.getStringExtra("DUIZHAN_DEFENDER"));
        assertEquals("4", started.getStringExtra("PLAY_ID"));
    }

    @Test
    public void boardOfTwoOwnersExpandsOnlyTheirGroups() throws Exception {
        // The role is dropped on the server before the tab loads, so the board is built without
        // that owner.
        request("/Play/outAdopt", "user_id", "203", "play_id", "7");   // 小雪弃养, 榜上只剩两人
        Fragment tab = openFamilyTab(R.id.rb_duizhan, DuiZhanFragment.class);
        assertEquals(2, board(tab).getGroupCount());
        ExpandableListView list = ((PullToRefreshExpandableListView) tab.getView().findViewById(R.id.listview)).getRefreshableView();
        // Each loaded group is expanded. Index 2 does not exist here, so it reports not expanded.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void fightShowsTheResultAndTheWinnerTakesTheRole() throws Exception {
        registerAndLogin("123456");
        signIn();
        LingYangActivity role = start(LingYangActivity.class, new Intent().putExtra("PLAY_ID", "4"));
        waitUntil(() -> "对战".equals(text(role, R.id.btn_lingyang)));
        role.findViewById(R.id.btn_lingyang).performClick();
        DuiZhanActivity fight = next(role, DuiZhanActivity.class);
        // 血槽和结果框在动画之后才出现
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FightResultDialog);
        FightResultDialog result = (FightResultDialog) ShadowDialog.getLatestDialog();
        // 签到 1 + 等级 1×5 = 6 对 阿飞的等级 1×5 = 5
        assertEquals("6", text(result.getWindow().getDecorView(), R.id.tv_your_point));
        assertEquals("5", text(result.getWindow().getDecorView(), R.id.tv_his_point));
        // The drawable's source resource id shows which result icon was set.
        assertEquals(R.mipmap.fight_success, shadowOf(result.getIvResultIcon().getDrawable()).getCreatedFromResId());
        ImageView bar = fight.findViewById(R.id.iv_progress_defender);
        // After losing, the defender's health bar is the empty image.
        assertEquals(R.mipmap.xuecao1_empty, shadowOf(bar.getDrawable()).getCreatedFromResId());
        result.getIvPublishArticle().performClick();
        assertEquals("4", nextIntent(fight, PlayDetailActivity.class).getStringExtra("PLAY_INFO"));
        // The server now records the logged-in user as the owner of role 4.
        assertEquals(me(), request("/Play/playInfo", "play_id", "4").getJSONObject("data").getString("user_id"));
    }

    @Test
    public void leavingTheFightBeforeItsResultShowsNoDialog() throws Exception {
        registerAndLogin("123456");
        signIn();
        DuiZhanActivity fight = start(DuiZhanActivity.class, new Intent()
                .putExtra("DUIZHAN_DEFENDER", "202").putExtra("PLAY_ID", "4"));
        // The result is already stored in a private field, but its dialog is not yet shown.
        waitUntil(() -> field(fight, "mResultInfo") != null);
        // 结果框 2.4 秒后才出来; 在那之前点一下离开
        click(fight.findViewById(R.id.ll_root));
        // Tapping the root finishes the activity.
        assertTrue(fight.isFinishing());
        long end = System.currentTimeMillis() + 3000;
        // Waiting 3 seconds, past the 2.4-second delay, gives a scheduled dialog time to appear if
        // it were still pending.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FightResultDialog);
    }

    @Test
    public void fightRecordsListBothFightsAndOpenTheirDetail() throws Exception {
        registerAndLogin("123456");
        signIn();
        assertEquals("挑战成功", fight("202", "4").info);
        // 输了: 樱花 (等级 2) 10 分, 角色仍归她
        assertEquals("挑战失败", fight("201", "1").info);
        assertEquals("201", request("/Play/playInfo", "play_id", "1").getJSONObject("data").getString("user_id"));
        // Entry 4 of the Mine grid opens the fight records.
        MainActivity main = openMineEntry(4);
        FightRecordListActivity records = next(main, FightRecordListActivity.class);
        View root = root(records);
        waitUntil(() -> rows(root).getCount() == 2);
        // The later fight (the loss) is row 0 and the earlier win is row 1.
        View lost = row(root, 0), won = row(root, 1);
        assertTrue(text(lost, R.id.tv_title).endsWith("】向【樱花】发起挑战"));
        assertEquals("樱花", text(lost, R.id.tv_winner));
        assertEquals("10 : 6", text(lost, R.id.tv_point));
        assertEquals("阿飞", text(won, R.id.tv_loser));
        assertEquals("6 : 5", text(won, R.id.tv_point));
        ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 1, 0);
        FightDetailActivity detail = next(records, FightDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_attacker_play).length() > 0);
        assertEquals("星野遥", text(detail, R.id.tv_attacker_play));
        assertEquals("当前领养者 : 樱花", text(detail, R.id.tv_current));
        // 我是挑战方: "你的分数"是我的 6 分, 不是樱花的 10 分
        assertEquals("你的分数 : 6", text(detail, R.id.tv_mine_point));
        assertEquals("Ta的分数 : 10", text(detail, R.id.tv_him_point));
        // The detail shows the losing image for the user's side.
        assertEquals(R.mipmap.fight_detail_lose, shadowOf(((ImageView) detail.findViewById(R.id.iv_fight_result)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void challengeIsRefusedLoggedOutForOwnRolesAndBelowTheCondition() throws Exception {
        Fragment tab = openFamilyTab(R.id.rb_duizhan, DuiZhanFragment.class);
        // Group 1, child 0 is another owner's role. When logged out, its button only shows a
        // toast.
        challenge(board(tab), 1, 0).performClick();
        assertEquals("请先到个人中心登录...", ShadowToast.getTextOfLatestToast());
        // 登录后领养了黑川凛, 上了对战榜
        registerAndLogin("123456");
        new FamilyPresenter().doLingYang("3");
        waitUntil(() -> "领养成功".equals(ShadowToast.getTextOfLatestToast()));
        ((DuiZhanFragment) tab).loadData(); // 下拉刷新做的事
        ExpandableListAdapter board = board(tab);
        waitUntil(() -> board.getGroupCount() == 4);
        // The newly added fourth group is the logged-in user, so challenging it is refused.
        challenge(board, 3, 0).performClick();
        assertEquals("不能和自己对战...", ShadowToast.getTextOfLatestToast());
        // 没签到: 达不到条件, 转去领养页
        challenge(board, 1, 0).performClick();
        // An unmet condition opens the adoption page for that role and shows a toast.
        assertEquals("4", nextIntent(tab.getActivity(), LingYangActivity.class).getStringExtra("PLAY_ID"));
        assertEquals("您还没有达到领养风间翔的条件", ShadowToast.getTextOfLatestToast());
    }
}
