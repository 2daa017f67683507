/*
 * Base for Robolectric tests that talk to a local stub server. Before each test it empties two
 * static holders (the fragment cache and the default EventBus), starts a fresh server on a free
 * port and points the HTTP proxy properties at it. After each test it clears those properties and
 * stops the server. The helpers send the app's own requests and wait for their replies by idling
 * the main looper until a condition holds. They also read private fields by reflection, and
 * registerAndLogin gives later steps a logged-in user.
 */
package com.elrator.animehead;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.SparseArrayCompat;

import com.elrator.animehead.fragment.FragmentFactory;
import com.elrator.animehead.domain.mine.login.RegisterSuccessInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

import stubserver.Server;

/** 测试共用: 每个测试一份新的服务替身, 经代理设置连上; 等待主线程回调; 登录. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * This counter is static, so it is shared by every test in the JVM and each registration gets
     * a phone number not used before.
     */
    private static final AtomicInteger sPhone = new AtomicInteger();

    protected Server mServer;

    @Before
    public void startServer() throws Exception {
        // FragmentFactory 的静态缓存会留到下一个测试; 每个测试像新进程一样从空缓存开始
        Field cache = FragmentFactory.class.getDeclaredField("cachesFragment");
        cache.setAccessible(true);
        ((SparseArrayCompat<?>) cache.get(null)).clear();
        // EventBus 的默认实例也是静态的: 换一个新的, 上个测试留下的订阅者收不到本测试的消息
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the field makes the next EventBus.getDefault() build a new instance.
        bus.set(null, null);
        // Port 0 lets the server pick any free port, which is read back through port().
        mServer = Server.start(0);
        // Java's default proxy selector reads these properties, so plain HTTP requests go to the
        // stub server instead of their real host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop();
    }

    /** 让请求连不上 (代理指向一个已关闭的端口), 返回原来的端口以便恢复. */
    protected static String unreachable() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding a free port and then closing it leaves a port with nothing listening. The caller
        // puts the returned value back into http.proxyPort to reconnect.
        java.net.ServerSocket dead = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
        dead.close();
        return port;
    }

    /** 让主线程 looper 运行 (xUtils 把回复投到主线程), 直到条件成立; 15 秒不成立则失败. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Callbacks are posted to the paused main looper, and idle runs them. The condition is
            // checked before the time limit, so a condition that is already true returns without
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the 15 seconds are up.
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** 下拉 (up=false) 或上拉: 库只在触摸松手时回调, 这里直接交给登记的监听器 */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase v, boolean up) throws Exception {
        Field f1 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        Field f2 = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f1.setAccessible(true);
        f2.setAccessible(true);
        // A single-mode listener takes precedence. Only when it is absent does the two-mode
        // listener choose a direction from up.
        if (f1.get(v) != null) {
            ((PullToRefreshBase.OnRefreshListener) f1.get(v)).onRefresh(v);
        } else if (up) {
            ((PullToRefreshBase.OnRefreshListener2) f2.get(v)).onPullUpToRefresh(v);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) f2.get(v)).onPullDownToRefresh(v);
        }
    }

    /** 用应用自己的注册和登录请求得到一个已登录的新用户, 返回手机号. */
    protected String registerAndLogin(String pwd) throws Exception {
        // The number is a fixed base plus the counter, so the first call in a JVM gets the base
        // plus 1, the next the base plus 2, and so on.
        String phone = String.valueOf(13700000000L + sPhone.incrementAndGet());
        RegisterWaiter waiter = new RegisterWaiter();
        EventBus.getDefault().register(waiter);
        LoginAndRegisterPresenter.doRegisterUser(phone, pwd);
        // The waiter is unregistered before logging in, so it does not stay on the bus for later
        // steps.
        waitUntil(() -> waiter.mRegistered != null);
        EventBus.getDefault().unregister(waiter);
        LoginAndRegisterPresenter.doLogin(phone, pwd);
        // Login counts as finished once user_id has been written to shared preferences.
        waitUntil(() -> SPUtils.contains(RuntimeEnvironment.getApplication(), "user_id"));
        return phone;
    }

    /** 用应用自己的请求工具发一个请求 (准备或读回数据), 返回服务器的回复 */
    protected static JSONObject request(String path, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Keys and values alternate, and a trailing key without a value is dropped. For example,
        // ("user_id", "7") gives {user_id=7}.
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        // A one-element array lets the anonymous callback set a value the lambda below can read.
        final String[] reply = new String[1];
        new HttpObjectUtils<>(String.class).doObjectWithSignJsonMJPost(path, map, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // An error becomes an empty JSON object, so the wait still ends and the caller
                // finds no data in the reply.
                reply[0] = "{}";
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        waitUntil(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /** 页面私有字段 (只用来等一个没有显示的后台结果) */
    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not at its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** 服务替身存下的一张表. */
    @SuppressWarnings("unchecked")
    protected static List<JsonObject> rows(Server server, String table) throws Exception {
        Field f = Server.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        // The server's private store is asked for a table through its method t, which takes the
        // table name.
        java.lang.reflect.Method t = store.getClass().getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<JsonObject>) t.invoke(store, table);
    }

    /** EventBus 只能调用公开类的方法 */
    public static class RegisterWaiter {
        RegisterSuccessInfo mRegistered;

        @Subscribe
        public void onEvent(RegisterSuccessInfo info) {
            // A non-null mRegistered is what registerAndLogin waits for.
            mRegistered = info;
        }
    }
}
