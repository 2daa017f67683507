/*
 * Checks the Mine page and its related screens: the signed-in profile and entries, the login
 * prompt when signed out, and PickFamilyPlayUtil's family and role dialog. It also covers setting
 * and clearing the default role, the energy-slot sign-in, and the two sign result screens. Tests
 * use MineTestBase helpers (openMine, mine, clickMineEntry, pick, rows), and rows(mServer, ...)
 * returns server tables that the test edits in place to shape what the app receives. Server state
 * is read back through request() and userId().
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.RegisterDetailActivity;
import com.elrator.animehead.activity.mine.account.AccountManageActivity;
import com.elrator.animehead.activity.mine.collection.MyCollectionActivity;
import com.elrator.animehead.adapter.mine.sign.BreakSignActivity;
import com.elrator.animehead.adapter.mine.sign.ContinuousSignActivity;
import com.elrator.animehead.domain.mine.sign.SignSuccessInfo;
import com.elrator.animehead.utils.PickFamilyPlayUtil;
import com.elrator.animehead.utils.SPUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine page, choosing the role one speaks as, the energy slot and the sign-in result screens. */
public class MinePageTest extends MineTestBase {

    @Test
    public void showsPointsAndProfileAndOpensEntries() throws Exception {
        loginSeedUser();
        MainActivity main = openMine();
        View mine = mine(main);
        waitUntil(() -> mine.findViewById(R.id.tv_pay_point).getVisibility() == View.VISIBLE
                && mine.findViewById(R.id.tv_about_me).getVisibility() == View.VISIBLE);
        assertEquals("樱花", text(mine, R.id.tv_name));
        // The seed user starts with 120 points, which the energy-slot test builds on.
        assertEquals("萌囧币: 120", text(mine, R.id.tv_pay_point));
        assertEquals("2", text(mine, R.id.tv_rank));
        assertEquals("喜欢热血番", text(mine, R.id.tv_about_me));
        // The entry list has 10 items, written as 9 + 1.
        assertEquals(9 + 1, ((RecyclerView) mine.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        // Entry 5 opens MyCollectionActivity, and tapping the avatar opens account management.
        clickMineEntry(main, 5);
        nextIntent(main, MyCollectionActivity.class);
        click(mine.findViewById(R.id.iv_user_icon));
        nextIntent(main, AccountManageActivity.class);
    }

    @Test
    public void signedOutEntriesAskToLogIn() throws Exception {
        MainActivity main = openMine();
        View mine = mine(main);
        assertEquals("", text(mine, R.id.tv_name));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_pay_point).getVisibility());
        // 能量槽只提示登录
        clickMineEntry(main, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void familyAndRolePickerPairsEachRoleWithItsFamilyAfterARetry() throws Exception {
        // 最前面是一个还没有角色的家族; 第一次角色表是空的, 再显示 (连点两次) 才取到
        JsonObject newFamily = new JsonObject();
        newFamily.addProperty("id", "9");
        newFamily.addProperty("family_name", "新家族");
        // The new family goes in at index 0 of the server's family table, so it comes first in the
        // dialog data.
        rows(mServer, "families").add(0, newFamily);
        List<JsonObject> plays = rows(mServer, "plays"), saved = new ArrayList<>(plays);
        // A copy of the roles is saved, then the live table is cleared so the first show() gets an
        // empty role list.
        plays.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickFamilyPlayUtil util = new PickFamilyPlayUtil(activity, new ProgressBar(activity));
        String[] picked = new String[2];
        util.setOnPickListener((familyId, playId) -> {
            picked[0] = familyId;
            picked[1] = playId;
        });
        util.show();
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // After a second of waiting, an empty role list has opened no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        plays.addAll(saved);
        util.show();
        // show() is called twice in a row once the roles are back, and the size check below shows
        // that only one dialog appears.
        util.show();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        long all = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > all);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // 第二个家族 (忍者之村) 的第二个角色 (白石雪)
        pick(1, 1);
        // Picking family index 1 and role index 1 reports family id "2" and role id "5" to the
        // listener.
        assertEquals("2", picked[0]);
        assertEquals("5", picked[1]);
    }

    @Test
    public void choosesARoleFromMineAndClearsItInAccountManagement() throws Exception {
        // 用户 201 已经在代言角色 2: 登录后"我的"页显示角色头像
        request("/User/setPlay", "user_id", "201", "play_id", "2");
        loginSeedUser();
        MainActivity main = openMine();
        View mine = mine(main);
        click(mine.findViewById(R.id.ll_change_delegate));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // 第 0 项是"不使用角色身份", 其后是用户的两个角色
        pick(1);
        waitUntil(() -> "设置默认角色成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("星野遥", SPUtils.get(RuntimeEnvironment.getApplication(), "PLAY_NAME", ""));
        assertEquals("1", playId());

        click(mine.findViewById(R.id.iv_user_icon));
        AccountManageActivity account = next(main, AccountManageActivity.class);
        assertEquals("星野遥", text(account, R.id.tv_play_name));
        click(account.findViewById(R.id.ll_set_play));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Picking item 0 clears the role: the label shows 暂未设置默认角色 and the server's play_id
        // becomes "0".
        pick(0);
        waitUntil(() -> "取消默认角色成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂未设置默认角色", text(account, R.id.tv_play_name));
        assertEquals("0", playId());
    }

    private static String playId() throws Exception {
        // Reads the current role id from the server's user info for the logged-in user.
        return request("/User/getUserInfo", "user_id", userId()).getJSONObject("data").getString("play_id");
    }

    @Test
    public void energySlotSignsInAndShowsRewards() throws Exception {
        loginSeedUser();
        MainActivity main = openMine();
        clickMineEntry(main, 0);
        RegisterDetailActivity slot = next(main, RegisterDetailActivity.class);
        // The day count, the bind-phone reward and the next rank all fill in asynchronously, so
        // the test waits until all of them are set.
        waitUntil(() -> text(slot, R.id.tv_register_day).equals("1") && !text(slot, R.id.tv_bind_phone).isEmpty()
                && !text(slot, R.id.tv_next_rank).isEmpty());
        // 今天第一次打开: 连续 0 天 + 今天, 加 5 分; 奖励表第 1~4 项
        assertEquals("5", text(slot, R.id.tv_register_point));
        assertEquals("2", text(slot, R.id.tv_add_comment));
        assertEquals("10", text(slot, R.id.tv_add_mengquan));
        assertEquals("3", text(slot, R.id.tv_share_information));
        assertEquals("20", text(slot, R.id.tv_bind_phone));
        // 120 starting points plus the 5 for signing in gives 125.
        assertEquals("125", request("/Integral/userPoint", "user_id", userId()).getJSONObject("data").getString("pay_point"));
    }

    @Test
    public void signResultScreensShowTheResultAndCloseOnTap() throws Exception {
        SignSuccessInfo sign = new SignSuccessInfo();
        // The sign result is built by hand with 125 points and 3 days, and passed as the SIGN_INFO
        // extra.
        sign.data = new SignSuccessInfo.SignSuccessData();
        sign.data.pay_point = "125";
        sign.data.continuous = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinuousSignActivity.class).putExtra("SIGN_INFO", sign);
        Activity continuous = start(ContinuousSignActivity.class, intent);
        assertEquals("125", text(continuous, R.id.tv_total_score));
        assertEquals("3", text(continuous, R.id.tv_day));
        click(continuous.findViewById(R.id.rl_root));
        // A tap anywhere on the root view closes the screen.
        assertTrue(continuous.isFinishing());

        // The same intent is pointed at BreakSignActivity with setClass, so both screens read the
        // same SIGN_INFO.
        Activity broken = start(BreakSignActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), BreakSignActivity.class));
        assertEquals("125", text(broken, R.id.tv_total_score));
        click(broken.findViewById(R.id.rl_root));
        assertTrue(broken.isFinishing());
    }
}
