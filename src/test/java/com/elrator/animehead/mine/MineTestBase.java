/*
 * Shared base for the Mine-area tests, built on the server test base. It starts screens through
 * Robolectric controllers and keeps every controller in a static list. Before each start or click
 * it destroys the screens that have finished, and after each test it destroys the rest. It follows
 * the app's own navigation by reading the intent a screen just started and launching that screen
 * with it. It also catches the SMS code event and offers helpers for reading text, lists and
 * picker dialogs.
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.domain.mine.register.VerificationCodeInfo;
import com.elrator.animehead.fragment.main.MineFragment;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.common.Callback;

/** "我的"一区测试共用: 进"我的"标签, 启动下一个页面, 点击, 读列表和对话框, 发准备数据的请求. */
public abstract class MineTestBase extends ServerTestBase {

    /**
     * Holds every controller started during a test so finished or leftover screens can be
     * destroyed; it is emptied after each test.
     */
    private static final List<ActivityController<?>> sControllers = new ArrayList<>();
    /** 服务器发回的短信验证码 (应用留着自己核对, 测试从同一个事件读它) */
    String mCode;

    @Before
    public void listenForSmsCode() {
        // Registers the test instance so onSmsCode receives the same VerificationCodeInfo events
        // the app gets.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSmsCode(VerificationCodeInfo info) {
        // Keeps only the latest code; each new event overwrites the one before it.
        mCode = info.data.code;
    }

    /** 点"获取验证码"后等服务器发回的验证码 */
    String smsCode(View getCodeButton) throws Exception {
        // Cleared before the tap so the wait below sees only the code sent for this request, not
        // one from an earlier tap.
        mCode = null;
        click(getCodeButton);
        waitUntil(() -> mCode != null);
        return mCode;
    }

    @After
    public void destroyActivities() {
        // Runs pause, stop, destroy in lifecycle order and skips screens that reap has already
        // destroyed.
        for (ActivityController<?> c : sControllers) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        sControllers.clear();
    }

    /** 像系统一样销毁已 finish 的页面 (随之注销 EventBus) */
    static void reap() {
        // Destroys only screens that are finishing, and each at most once. It runs before every
        // start and click so a closed screen stops receiving events before the next action.
        for (ActivityController<?> c : sControllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** 种子用户 201 (樱花, 有两个角色) 用应用自己的登录请求登录 */
    static void loginSeedUser() throws Exception {
        // Uses the app's own login request, so the same SPUtils keys are written as in a real
        // login; the wait ends once user_id is stored.
        LoginAndRegisterPresenter.doLogin("13800000001", "123456");
        waitUntil(() -> SPUtils.contains(RuntimeEnvironment.getApplication(), "user_id"));
    }

    static String userId() {
        // Returns an empty string when nobody is logged in, which the wrong-password test relies
        // on.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "");
    }

    /** 启动应用并点"我的"标签 */
    static MainActivity openMine() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_main_mine).performClick();
        waitUntil(() -> true);
        return main;
    }

    /** "我的"标签的视图 (别的标签里也有同名 id) */
    static View mine(MainActivity main) {
        // Looks the fragment up by its class name as tag, because other tabs reuse the same view
        // ids.
        return main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        reap();
        // setup drives the new screen through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        sControllers.add(c);
        return c.get();
    }

    /** 取 from 刚启动的页面的 Intent, 校验目标后启动它 */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, nextIntent(from, cls));
    }

    static Intent nextIntent(Activity from, Class<?> cls) {
        // Robolectric removes the intent it returns, so each started screen can be taken only
        // once; the pick and crop intents use the separate for-result queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 点"我的"页九宫格第 index 项 */
    static void clickMineEntry(MainActivity main, int index) throws Exception {
        RecyclerView rv = (RecyclerView) mine(main).findViewById(R.id.recycleview);
        // Creates and binds a fresh holder with view type 1 instead of finding the on-screen
        // child, so a tap works without layout. Index 6, for example, binds adapter position 7.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 1);
        rv.getAdapter().bindViewHolder(h, index + 1);
        click(h.itemView);
    }

    /** 防连点监听 600ms 内只认一次: 等过这段时间再点 */
    static void click(View v) throws Exception {
        // Waiting 650 ms stays 50 ms past the 600 ms window in which repeated taps are ignored.
        long t = System.currentTimeMillis() + 650;
        waitUntil(() -> System.currentTimeMillis() > t);
        reap();
        v.performClick();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ListView list(View root, int id) {
        // The pull-to-refresh widget wraps the real ListView, and that inner list holds the
        // adapter and the item clicks.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** 下拉列表里应用自己的适配器 (去掉刷新头) */
    static ListAdapter rows(View root, int id) {
        ListAdapter a = list(root, id).getAdapter();
        // Unwraps the header adapter, so counts and row numbers leave out the refresh header. For
        // that reason row 0 here is list position 1 in performItemClick.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** 上拉加载下一页 */
    static void pullUp(View root, int id) throws Exception {
        pull(root.findViewById(id), true);
    }

    /** 在最新的选择器对话框里依次设各列的值, 点"确定" */
    static void pick(int... values) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) shadowOf(d).getView();
        // Sets child i of the dialog's view to values[i], so the values must follow the order of
        // the picker columns.
        for (int i = 0; i < values.length; i++) ((NumberPicker) pickers.getChildAt(i)).setValue(values[i]);
        positive(d);
    }

    /** 点"确定" (对话框把点击投到主线程再执行) */
    static void positive(AlertDialog d) throws Exception {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the dismissal because the dialog runs the click later on the main thread.
        waitUntil(() -> !d.isShowing());
    }
}
