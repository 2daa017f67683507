/*
 * Covers logging in through the hub screen. A login asked for by a Mine entry continues to that
 * entry afterwards, and a wrong password leaves the user logged out. Each successful login also
 * adds its account to a drop-down of past accounts on the login form. The helpers hub and logIn
 * build the usual route: Mine avatar, then hub, then login form.
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.footprint.MyFootprintActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login hub with its follow-up message, and logging in with the past-accounts list. */
public class LoginTest extends MineTestBase {

    /**
     * Returns right after the tap without waiting, since the reply comes later; callers wait on
     * the hub or the form to finish.
     */
    private static LoginActivity logIn(LoginRegisterActivity hub, String user, String pwd) throws Exception {
        click(hub.findViewById(R.id.btn_login));
        LoginActivity login = next(hub, LoginActivity.class);
        type(login, R.id.et_username, user);
        type(login, R.id.et_pwd, pwd);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    private static LoginRegisterActivity hub(MainActivity main) throws Exception {
        click(mine(main).findViewById(R.id.iv_user_icon));
        return next(main, LoginRegisterActivity.class);
    }

    @Test
    public void hubLogsInAndOpensThePageThatAskedForIt() throws Exception {
        MainActivity main = openMine();
        // Entry 6 is the footprint page, which needs an account, so the hub opens first and the
        // footprint page follows once the login succeeds.
        clickMineEntry(main, 6);
        LoginRegisterActivity hub = next(main, LoginRegisterActivity.class);
        LoginActivity login = logIn(hub, "13800000001", "123456");
        // A successful login closes both the form and the hub that opened it.
        waitUntil(() -> hub.isFinishing() && login.isFinishing());
        assertEquals("201", userId());
        // 足迹要求的登录: 登录后"我的"页接着打开足迹, 并显示用户
        nextIntent(main, MyFootprintActivity.class);
        waitUntil(() -> text(mine(main), R.id.tv_name).equals("樱花"));
    }

    @Test
    public void wrongPasswordIsRefusedAndPastAccountsAreOffered() throws Exception {
        MainActivity main = openMine();
        LoginRegisterActivity first = hub(main);
        LoginActivity wrong = logIn(first, "13800000001", "654321");
        // The login button is enabled again only once the refusal is handled, so the toast read
        // next is the server's answer.
        waitUntil(() -> wrong.findViewById(R.id.btn_login).isEnabled());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", userId());
        click(wrong.findViewById(R.id.iv_close));
        click(first.findViewById(R.id.iv_close));
        assertTrue(first.isFinishing());

        // Removing only user_id logs the user out but keeps the remembered accounts, so both
        // numbers build up in the drop-down.
        for (String phone : new String[]{"13800000001", "13800000002"}) {
            LoginRegisterActivity hub = hub(main);
            logIn(hub, phone, "123456");
            waitUntil(() -> hub.isFinishing());
            SPUtils.remove(RuntimeEnvironment.getApplication(), "user_id");
        }
        LoginRegisterActivity hub = hub(main);
        click(hub.findViewById(R.id.btn_login));
        LoginActivity login = next(hub, LoginActivity.class);
        click(login.findViewById(R.id.iv_arrow));
        LinearLayout drop = (LinearLayout) login.findViewById(R.id.ll_already_login);
        // The past-accounts list is taken as the last child of the drop-down layout.
        ListView accounts = (ListView) drop.getChildAt(drop.getChildCount() - 1);
        assertEquals(2, accounts.getAdapter().getCount());
        // Position 1 is the second remembered account; choosing it fills the username and hides
        // the drop-down again.
        accounts.performItemClick(null, 1, 1);
        assertEquals("13800000002", text(login, R.id.et_username));
        assertEquals(View.GONE, drop.getVisibility());
    }
}
