/*
 * Shared base for the home and news tests, which drive activities under Robolectric against the
 * test server from ServerTestBase. Each activity a test opens goes through start, which records
 * its controller so destroyActivities can take down whatever is still alive afterwards. next
 * follows the intent an activity just fired, checks its target class and then opens it. A Catcher
 * is registered with the default EventBus before each test and collects every posted event, so
 * tests can ask afterwards whether a message or type was seen. The login helpers use the app's own
 * login request and wait on the stored user id.
 */
package com.elrator.animehead.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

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
import org.xutils.common.Callback;

/** 首页与资讯测试共用: 启动和回收页面, 种子用户登录, 点击, 下拉, 网页链接, 记下 EventBus 消息, 直接请求. */
public abstract class HomeTestBase extends ServerTestBase {

    /**
     * Controllers of every activity opened through start, in opening order. An activity built any
     * other way is not torn down by this base.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * One Catcher per test instance, registered in catchEvents. Its list only grows during a test.
     */
    protected final Catcher mEvents = new Catcher();

    /** 收下所有事件 (EventBus 要求订阅者类是 public) */
    public static class Catcher {
        /**
         * Every event received, in delivery order, duplicates included.
         */
        final List<Object> all = new ArrayList<>();

        /**
         * Subscribing to Object lets this one method receive events of any type posted on the bus.
         */
        @Subscribe
        public void onEvent(Object event) {
            all.add(event);
        }

        /**
         * True if some recorded event is a CommonMsg whose getMsg equals msg. msg must be non-null
         * because equals is called on it.
         */
        boolean has(String msg) {
            for (Object o : all) {
                if (o instanceof CommonMsg && msg.equals(((CommonMsg) o).getMsg())) return true;
            }
            return false;
        }

        /**
         * Subclasses match too, since isInstance is used rather than an exact class comparison.
         */
        boolean has(Class<?> type) {
            for (Object o : all) {
                if (type.isInstance(o)) return true;
            }
            return false;
        }
    }

    @Before
    public void catchEvents() {
        // Registering before the test body runs means events posted while activities are being set
        // up are also recorded.
        EventBus.getDefault().register(mEvents);
    }

    @After
    public void destroyActivities() {
        // Clears the static test hooks on ShareAction and UMShareAPI so a value set in one test
        // does not carry into the next.
        ShareAction.testBoardPick = null;
        UMShareAPI.testAccount = null;
        for (ActivityController<?> c : mControllers) {
            // Skips activities that are already destroyed, whether start or the test itself
            // destroyed them.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        for (ActivityController<?> c : mControllers) {
            // An earlier activity that has called finish but is not yet destroyed is taken down
            // first, so it does not linger under the new one.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        return c.get();
    }

    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // The intent that from last launched must target cls; otherwise nextIntent's assertion
        // fails before anything is opened.
        return start(cls, nextIntent(from, cls));
    }

    protected static Intent nextIntent(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so a later call on the same
        // activity sees the following one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 种子用户 (密码都是 123456) 经 app 自己的登录请求登录 */
    protected static void login(String phone, String id) throws Exception {
        LoginAndRegisterPresenter.doLogin(phone, "123456");
        // Returns only once the stored user id equals id, so callers continue in a logged-in
        // state.
        waitUntil(() -> id.equals(userId()));
    }

    protected static String userId() {
        // Empty string when no user_id is stored, that is, when nobody is logged in.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "");
    }

    /** 在要求登录的页面打开的登录注册页上, 以种子用户 202 登录 */
    protected void loginThrough(Activity from) throws Exception {
        // from must just have launched LoginRegisterActivity.
        LoginRegisterActivity hub = next(from, LoginRegisterActivity.class);
        click(hub.findViewById(R.id.btn_login));
        LoginActivity login = next(hub, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        click(login.findViewById(R.id.btn_login));
        // Success is detected by the hub finishing, not by the user id. The finishing hub is
        // destroyed by the next start call, or at the end by destroyActivities.
        waitUntil(() -> hub.isFinishing());
    }

    /** 防重复点击的监听器 600 毫秒内只认一次: 先等过这段再点 */
    protected static void click(View v) throws Exception {
        // 650 ms leaves a 50 ms margin over the 600 ms window. It is counted from now, not from
        // the previous click.
        long t = System.currentTimeMillis() + 650;
        waitUntil(() -> System.currentTimeMillis() > t);
        v.performClick();
        // The condition is already true; the call is kept only for what waitUntil does on its way
        // to checking it.
        waitUntil(() -> true);
    }

    /** 网页里点了一个链接 (经页面的 WebViewClient) */
    protected static void link(Activity a, String url) throws Exception {
        WebView web = a.findViewById(R.id.webView);
        // The activity's client is called directly, so the WebView loads nothing itself. Only what
        // the client does with url is observable, for example through lastUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        waitUntil(() -> true);
    }

    protected static String lastUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    protected static String text(View root, int id) {
        // Fails with a ClassCastException if id is not a TextView, and with a NullPointerException
        // if no such view exists under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        // Searches the whole window, starting from its decor view.
        return text(a.getWindow().getDecorView(), id);
    }
}
