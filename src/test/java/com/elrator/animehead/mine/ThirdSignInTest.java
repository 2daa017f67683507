/*
 * Fakes a third-party authorisation by putting a profile map in the static UMShareAPI.testAccount.
 * Each test then goes from the mine tab to the login hub and taps a platform icon. With a profile
 * present, the hub opens the unregistered-account screen. From there a test either quick-registers
 * or binds the platform to an existing phone account and password. The @After hook clears the
 * static map so no profile carries over into another test. With the map left null, the
 * authorisation counts as cancelled. Results are checked on screen, in the stored user id, and
 * through the server's bind-info query.
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.account.AccountManageActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.third.BindAccountActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.third.OpenIdUnRegisterActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** First third-party sign-in: quick register, or bind to an existing account (its next sign-in: AccountTest). */
public class ThirdSignInTest extends MineTestBase {

    @After
    public void noAccount() {
        // testAccount is static and outlives the test, so it must be reset after every test.
        UMShareAPI.testAccount = null;
    }

    /**
     * The profile is built from a flat array read in pairs: element i is a key and i+1 its value,
     * giving openid, screen_name, gender, province, city and profile_image_url.
     */
    static Map<String, String> qq(String openid, String name) {
        Map<String, String> m = new HashMap<>();
        String[] kv = {"openid", openid, "screen_name", name, "gender", "男", "province", "广东", "city", "深圳", "profile_image_url", ""};
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** "我的"页 -> 登录注册页 -> 点第三方图标 -> 未注册页 */
    private OpenIdUnRegisterActivity signIn(int icon) throws Exception {
        MainActivity main = openMine();
        click(mine(main).findViewById(R.id.iv_user_icon));
        LoginRegisterActivity hub = next(main, LoginRegisterActivity.class);
        click(hub.findViewById(icon));
        // The authorisation result arrives later, so the test waits until the hub has started an
        // activity before it takes that activity.
        waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return next(hub, OpenIdUnRegisterActivity.class);
    }

    @Test
    public void quickRegistersANewQqAccount() throws Exception {
        UMShareAPI.testAccount = qq("qq-1", "QQ萌友");
        OpenIdUnRegisterActivity unregistered = signIn(R.id.iv_qq_login);
        // The unregistered screen shows the screen_name from the fake profile.
        assertEquals("QQ萌友", text(unregistered, R.id.tv_name));
        click(unregistered.findViewById(R.id.btn_quick_register));
        waitUntil(() -> unregistered.isFinishing());
        // Quick registration finishes the unregistered screen and hands the profile on to the
        // account screen through the intent.
        Intent toAccount = nextIntent(unregistered, AccountManageActivity.class);
        // Only the write to the parcel matters; the parcel itself is recycled straight away,
        // unread.
        Parcel parcel = Parcel.obtain();
        toAccount.writeToParcel(parcel, 0);   // 真机上跨进程要打包 THIRD_PARAM_RESULT (Robolectric 不打包)
        parcel.recycle();
        AccountManageActivity account = start(AccountManageActivity.class, toAccount);
        assertEquals("QQ萌友", text(account, R.id.tv_nickname));
        // The gender text comes from the profile's "gender" value.
        assertEquals("男", text(account, R.id.iv_gender));
        assertEquals("暂未绑定手机", text(account, R.id.tv_bind_phone));
        // The first binding listed for the new user must have partner_type 6 after a QQ sign-in.
        assertEquals(6, request("/Partner/getBindInfo", "user_id", userId()).getJSONArray("data").getJSONObject(0).getInt("partner_type"));
    }

    @Test
    public void bindsAWechatAccountToAnExistingAccount() throws Exception {
        // Starts from the QQ-style map with an empty screen_name, then adds the WeChat-style keys
        // nickname, sex, country and headimgurl.
        Map<String, String> wx = qq("wx-1", "");
        wx.put("nickname", "微信萌友");
        wx.put("sex", "2");
        for (String k : new String[]{"country", "headimgurl"}) wx.put(k, "");
        UMShareAPI.testAccount = wx;
        OpenIdUnRegisterActivity unregistered = signIn(R.id.iv_weixin_login);
        click(unregistered.findViewById(R.id.btn_relate));
        BindAccountActivity bind = next(unregistered, BindAccountActivity.class);
        type(bind, R.id.et_account, "13800000003");
        type(bind, R.id.et_pwd, "000000");
        click(bind.findViewById(R.id.btn_login));
        // A failed bind makes the login button clickable again, which is the signal that the
        // request has finished.
        waitUntil(() -> bind.findViewById(R.id.btn_login).isEnabled());
        assertEquals("绑定失败，请检查用户名和密码是否正确", ShadowToast.getTextOfLatestToast());

        // The same bind screen stays open after the failure, so only the password is retyped.
        type(bind, R.id.et_pwd, "123456");
        click(bind.findViewById(R.id.btn_login));
        waitUntil(() -> bind.isFinishing() && unregistered.isFinishing());
        // Binding logs in as the existing account for that phone, id 203, and closes both
        // third-party screens.
        assertEquals("203", userId());
        // For this WeChat binding, the account's first binding must have partner_type 4.
        assertEquals(4, request("/Partner/getBindInfo", "user_id", "203").getJSONArray("data").getJSONObject(0).getInt("partner_type"));
    }

    @Test
    public void cancelledAuthorisationLeavesTheHubAsItWas() throws Exception {
        MainActivity main = openMine();
        click(mine(main).findViewById(R.id.iv_user_icon));
        LoginRegisterActivity hub = next(main, LoginRegisterActivity.class);
        // testAccount is null here, so the Weibo authorisation yields nothing: the icon stays
        // clickable, no activity starts and no user id is stored.
        click(hub.findViewById(R.id.iv_weibo_login));
        assertTrue(hub.findViewById(R.id.iv_weibo_login).isClickable());
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals("", userId());
    }
}
