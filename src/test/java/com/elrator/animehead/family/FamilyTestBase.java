/*
 * Shared plumbing for family-area tests. Every activity is started through a Robolectric
 * controller that is recorded, so it can be torn down after the test. Navigation helpers start the
 * main screen, tap tabs and grid entries, and follow each started intent by launching the activity
 * it names. Reading helpers get TextView text and the app's own list adapters. nineoldandroids
 * animations are frozen for each test and set back to a 10 ms frame delay afterwards.
 */
package com.elrator.animehead.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.fragment.main.FamilyDuiZhanFragment;
import com.elrator.animehead.fragment.main.MineFragment;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StoredData;
import com.elrator.animehead.view.GuideView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.nineoldandroids.animation.ValueAnimator;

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
import org.xutils.common.Callback;

/** 家族一区测试共用: 进家族标签, 启动下一个页面, 点击, 读列表; 签到和发帖用应用自己的请求. */
public abstract class FamilyTestBase extends ServerTestBase {

    /**
     * This list is filled by start and drained in destroyActivities.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void holdAnimations() {
        // nineoldandroids 按真实时间出帧, 在暂停的 looper 里无限循环的动画 (对战结果框) 会让 idle 停不下来
        ValueAnimator.setFrameDelay(3600000);
    }

    @After
    public void destroyActivities() {
        ValueAnimator.setFrameDelay(10);
        for (ActivityController<?> c : mControllers) {
            // Activities that are already destroyed are skipped, so none is destroyed twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** 启动应用, 点"家族"标签, 再点家族页里的 tab (rb_family / rb_lingyang / rb_duizhan) */
    protected Fragment openFamilyTab(int tab, Class<? extends Fragment> child) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_main_family).performClick();
        Fragment host = main.getSupportFragmentManager().findFragmentByTag(FamilyDuiZhanFragment.class.getName());
        // An always-true condition idles the looper once, which lets the tab's fragment
        // transaction finish before its views are used.
        waitUntil(() -> true);
        host.getView().findViewById(tab).performClick();
        waitUntil(() -> true);
        // Child fragments are tagged with their class name. The result is null if that child was
        // never added.
        return host.getChildFragmentManager().findFragmentByTag(child.getName());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, making it visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Launching the intent that was actually started keeps its extras. The started activity is
        // recorded like any other.
        return start(cls, nextIntent(from, cls));
    }

    /** from 启动的下一个页面 (有的要等一个回复之后才启动) */
    protected static Intent nextIntent(Activity from, Class<?> cls) throws Exception {
        // Some screens start the next activity only after a server reply, so the test waits for
        // it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a later call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 同一个防连点监听 600ms 内只认一次: 先等过这段时间再点 */
    protected static void click(View v) throws Exception {
        // 650 ms is 50 ms past the 600 ms debounce window.
        long t = System.currentTimeMillis() + 650;
        waitUntil(() -> System.currentTimeMillis() > t);
        v.performClick();
    }

    protected static String text(View root, int id) {
        // This fails with a cast or null error if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(root(a), id);
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** 下拉列表里应用自己的适配器 (去掉刷新头和列表头) */
    protected static ListAdapter rows(View root) {
        ListAdapter a = (ListAdapter) ((PullToRefreshAdapterViewBase<?>) root.findViewById(R.id.listview)).getRefreshableView().getAdapter();
        // Pull-to-refresh lists wrap their adapter in HeaderViewListAdapter when headers exist.
        // Unwrapping it makes the indexes and counts cover content rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** 绑定第 i 行 (新视图) */
    protected static View row(View root, int i) {
        // Each call binds a new, detached view, so clicks on it reach the adapter's listeners but
        // change nothing on screen.
        return rows(root).getView(i, null, null);
    }

    /** 新安装后的第一次启动 (引导遮罩只在这时出现) */
    protected static void freshInstall() throws Exception {
        SPUtils.remove(RuntimeEnvironment.getApplication(), "lastVersion");
        // Clearing the singleton forces StoredData to be rebuilt without the removed lastVersion,
        // which the app treats as a first launch.
        java.lang.reflect.Field instance = StoredData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StoredData.getThis().markOpenApp();
    }

    protected static String me() {
        // This is empty when no user is logged in.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "");
    }

    /** 今天签到 (签到次数是领养和对战的一项条件) */
    protected static void signIn() throws Exception {
        request("/SignIn/checkSign", "user_id", me());
    }

    /** 启动应用, 点"我的"标签里九宫格的第 index 项 */
    protected MainActivity openMineEntry(int index) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_main_mine).performClick();
        waitUntil(() -> true);
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView().findViewById(R.id.recycleview);
        // The holder is created with view type 1 and bound at index + 1, because the grid's first
        // position is a leading item. For example, index 3 binds position 4.
        RecyclerView.ViewHolder entry = grid.getAdapter().createViewHolder(grid, 1);
        grid.getAdapter().bindViewHolder(entry, index + 1);
        click(entry.itemView);
        return main;
    }

    /** 新安装后第一次点这个标签时出现引导遮罩; 点它的图片关闭后, 再回到这个标签不再出现 */
    protected static void assertGuideShownOnce(Fragment tab, int tabId) throws Exception {
        ViewGroup decor = (ViewGroup) tab.getActivity().getWindow().getDecorView();
        // The overlay is added as the last child of the decor view.
        GuideView guide = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        guide.customGuideView.performClick();
        // Tapping its image detaches the overlay.
        assertNull(guide.getParent());
        // Switching to another tab and back shows whether the overlay comes back.
        tab.getParentFragment().getView().findViewById(R.id.rb_family).performClick();
        tab.getParentFragment().getView().findViewById(tabId).performClick();
        waitUntil(() -> true);
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
    }
}
