/*
 * Drives the one screen that both registers and resets passwords. getCode types a phone number and
 * gets an SMS code through the get-code button. fill types the code and both passwords, then
 * presses the submit button. Each test then checks the latest toast, which activities are
 * finishing, or what the server stored. The submit button's text ("注册" or "重置密码") shows which mode
 * the screen opened in. The phone must be in the field before the code is requested, and a code is
 * only accepted for the phone it was requested for.
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.collection.MyCollectionActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.register.RegisterAndChangePwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with phone and SMS code, and reset a forgotten password. */
public class RegisterTest extends MineTestBase {

    /**
     * The phone is typed before the button is pressed, so the code is requested for that number;
     * the returned code is later typed back by fill.
     */
    private String getCode(RegisterAndChangePwdActivity screen, String phone) throws Exception {
        type(screen, R.id.et_phone_number, phone);
        return smsCode(screen.findViewById(R.id.tv_get_verification_code));
    }

    /**
     * Types into all three fields, then submits; callers learn the outcome only from the latest
     * toast, the server, or the activity finishing.
     */
    private void fill(RegisterAndChangePwdActivity screen, String code, String pwd, String confirm) throws Exception {
        type(screen, R.id.et_verification_code, code);
        type(screen, R.id.et_pwd, pwd);
        type(screen, R.id.et_pwd_confirm, confirm);
        click(screen.findViewById(R.id.btn_register));
    }

    @Test
    public void registersWithPhoneAndSmsCode() throws Exception {
        MainActivity main = openMine();
        // Entry 5 of the mine grid must open the login/register hub for a logged-out user, because
        // the next step expects that activity.
        clickMineEntry(main, 5);
        LoginRegisterActivity hub = next(main, LoginRegisterActivity.class);
        click(hub.findViewById(R.id.btn_phone_register));
        RegisterAndChangePwdActivity reg = next(hub, RegisterAndChangePwdActivity.class);
        // The button text proves the screen opened in register mode, since no FORGET_PWD extra
        // came with this path.
        assertEquals("注册", text(reg, R.id.btn_register));
        fill(reg, getCode(reg, "13911112222"), "abcdef", "abcdef");
        // A successful registration closes both the register screen and the hub behind it;
        // waitUntil polls until the server reply has been handled.
        waitUntil(() -> hub.isFinishing() && reg.isFinishing());
        // The server's record for the user id now saved on the client must hold the registered
        // phone.
        assertEquals("13911112222", request("/User/getUserInfo", "user_id", userId()).getJSONObject("data").getString("phone"));
        // 收藏要求的登录: 注册后接着打开收藏
        nextIntent(main, MyCollectionActivity.class);
    }

    @Test
    public void registerChecksCodeAndPasswordsAndOffersResetForAKnownPhone() throws Exception {
        // Started with no intent, so the screen is in register mode.
        RegisterAndChangePwdActivity reg = start(RegisterAndChangePwdActivity.class, null);
        String code = getCode(reg, "13911113333");
        // Appending a digit makes the code wrong for this phone.
        fill(reg, code + "1", "abcdef", "abcdef");
        assertEquals("短信验证码输入错误", ShadowToast.getTextOfLatestToast());
        // 验证码是发给另一个号码的
        type(reg, R.id.et_phone_number, "13911114444");
        // The correct code paired with a different phone is still rejected, so each code only
        // works for the number it was sent to.
        fill(reg, code, "abcdef", "abcdef");
        assertEquals("短信验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_phone_number, "13911113333");
        // The phone and code match again, so only the three-character password can fail here.
        fill(reg, code, "abc", "abc");
        assertEquals("密码长度必须6位以上", ShadowToast.getTextOfLatestToast());
        // Both passwords are six characters long but differ in the last letter, which triggers the
        // mismatch toast.
        fill(reg, code, "abcdef", "abcdeg");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // 已注册的号码: 提示取回密码, 确定后转到重置密码并带上号码
        type(reg, R.id.et_phone_number, "13800000001");
        // For an already registered phone, pressing get-code shows a dialog instead of sending a
        // code.
        click(reg.findViewById(R.id.tv_get_verification_code));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog starts this same activity again, in reset mode.
        positive(ShadowAlertDialog.getLatestAlertDialog());
        Intent reset = nextIntent(reg, RegisterAndChangePwdActivity.class);
        // The reset intent carries FORGET_PWD true and the phone in PHONE_NUMBER, so the user need
        // not retype it.
        assertTrue(reset.getBooleanExtra("FORGET_PWD", false));
        assertEquals("13800000001", reset.getStringExtra("PHONE_NUMBER"));
    }

    @Test
    public void resetsAForgottenPasswordAndLogsIn() throws Exception {
        MainActivity main = openMine();
        click(mine(main).findViewById(R.id.iv_user_icon));
        LoginRegisterActivity hub = next(main, LoginRegisterActivity.class);
        click(hub.findViewById(R.id.btn_login));
        LoginActivity login = next(hub, LoginActivity.class);
        // The login screen's forget-password link opens the shared screen in reset mode.
        click(login.findViewById(R.id.tv_forget_pwd));
        RegisterAndChangePwdActivity reset = next(login, RegisterAndChangePwdActivity.class);
        assertEquals("重置密码", text(reset, R.id.btn_register));
        fill(reset, getCode(reset, "13800000002"), "newpass", "newpass");
        // After a reset the client is logged in as the account for that phone, whose id here is
        // 202.
        waitUntil(() -> userId().equals("202"));
        assertEquals("重置密码成功...", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // 没注册过的号码不能重置
        RegisterAndChangePwdActivity again = start(RegisterAndChangePwdActivity.class,
                new Intent().putExtra("FORGET_PWD", true));
        // The screen is started directly with FORGET_PWD set; a phone with no account fails on the
        // server and shows the failure toast.
        fill(again, getCode(again, "13977776666"), "newpass", "newpass");
        waitUntil(() -> "重置密码失败...".equals(ShadowToast.getTextOfLatestToast()));
    }
}
