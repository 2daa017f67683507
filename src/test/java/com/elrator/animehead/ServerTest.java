/*
 * Runs the app's own login, registration and signed-request code against a local server reached
 * through the http proxy system properties. Results arrive two ways, as EventBus events to onEvent
 * and as listener callbacks, and both land in mEvents. await idles the main looper until an event
 * of the requested type appears, then removes it and returns it, so the tests read results in the
 * order they ask for types, not the order they arrived.
 */
package com.elrator.animehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.UserTotalInfo;
import com.elrator.animehead.domain.http.UserIdParamInfo;
import com.elrator.animehead.domain.mine.login.LoginSuccessInfo;
import com.elrator.animehead.domain.mine.login.RegisterSuccessInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

/** The app's own request code against the server replacement (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private Server mServer;
    private final List<Object> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = Server.start(0);
        // Pointing the HTTP proxy at mServer's port sends the app's requests to the local server
        // without changing their URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
        // Registered for each test and unregistered in tearDown, so this instance stops receiving
        // events once the test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        mEvents.add(event);
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordFails() throws Exception {
        LoginAndRegisterPresenter.doRegisterUser("13912345678", "secret1");
        // Registration must succeed with an id before the same phone can log in.
        String id = await(RegisterSuccessInfo.class).data.id;
        assertNotNull(id);

        LoginAndRegisterPresenter.doLogin("13912345678", "secret1");
        assertEquals(id, await(LoginSuccessInfo.class).data.id);
        assertEquals("login_success", await(CommonMsg.class).getMsg());
        // A successful login stores the user id in shared preferences under user_id.
        assertEquals(id, SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", ""));

        // Cleared so that the wrong-password checks see only events from the second login.
        mEvents.clear();
        LoginAndRegisterPresenter.doLogin("13912345678", "wrong");
        // 失败回复是空 bean: data 没有 id, app 提示"用户名或密码错误"
        LoginSuccessInfo refused = await(LoginSuccessInfo.class);
        assertTrue(refused.data == null || TextUtils.isEmpty(refused.data.id));
        // The failed login must post no CommonMsg at all, unlike the successful one.
        for (Object e : mEvents) assertFalse(e instanceof CommonMsg);
    }

    @Test
    public void badSignIsRefused() throws Exception {
        UserIdParamInfo good = new UserIdParamInfo("/User/getUserInfo", "201");
        new HttpSignUtils<>(UserTotalInfo.class).doObjectPost("/User/getUserInfo", good, this.<UserTotalInfo>listener());
        assertEquals("201", await(UserTotalInfo.class).data.id);

        UserIdParamInfo bad = new UserIdParamInfo("/User/getUserInfo", "201");
        // A sign that does not match the parameters: the reply carries no data and the app shows
        // its sign-error toast.
        bad.sign = "0123456789abcdef0123456789abcdef";
        new HttpSignUtils<>(UserTotalInfo.class).doObjectPost("/User/getUserInfo", bad, this.<UserTotalInfo>listener());
        assertNull(await(UserTotalInfo.class).data);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Feeds HttpSignUtils results, errors included, into the same mEvents list as bus events, so
     * await can find them.
     */
    private <T> HttpSignUtils.OnSignListener<T> listener() {
        return new HttpSignUtils.OnSignListener<T>() {
            @Override
            public void onSuccess(T t) {
                mEvents.add(t);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mEvents.add(ex);
            }
        };
    }

    // 轮询: 回复到达后 xUtils 把回调投到主线程, 空转主 looper 让它执行
    private <T> T await(Class<T> type) throws InterruptedException {
        // 15-second budget. Each pass idles the looper, scans the events, then sleeps 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : mEvents) {
                if (type.isInstance(e)) {
                    // Removing inside the for-each loop is harmless because the method returns at
                    // once, so the iterator is never advanced again.
                    mEvents.remove(e);
                    return type.cast(e);
                }
            }
            Thread.sleep(50);
        }
        // fail always throws an AssertionError, so the return below is never reached.
        fail("no " + type.getSimpleName() + " arrived");
        return null;
    }
}
