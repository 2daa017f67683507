/*
 * Drives the account-management screen end to end against the test server. It covers binding a
 * phone to a QQ-only account, editing profile fields, replacing the avatar through the
 * pick-and-crop flow, binding WeChat, and logging out. Each test reaches the screen through the
 * Mine tab's avatar and acts through the helpers inherited from MineTestBase. It then checks both
 * the views and the user record the server returns from getUserInfo. Third-party sign-in is
 * steered by the static UMShareAPI.testAccount, which a test sets before tapping a QQ or WeChat
 * control.
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.account.AccountManageActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.third.BindPhoneActivity;
import com.elrator.animehead.utils.SPUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind a phone, manage the account (profile, avatar, third-party bindings), log out. */
public class AccountTest extends MineTestBase {

    /**
     * Reset after every test so a later tap on a QQ or WeChat control cannot silently reuse a
     * faked account left behind here.
     */
    @After
    public void noAccount() {
        UMShareAPI.testAccount = null;
    }

    /**
     * Tapping the avatar leads here only when a user is logged in, so callers log in first.
     * Otherwise the login hub is started instead and next fails its class check.
     */
    private static AccountManageActivity account(MainActivity main) throws Exception {
        click(mine(main).findViewById(R.id.iv_user_icon));
        return next(main, AccountManageActivity.class);
    }

    /**
     * Reads the saved record from the server, so assertions check what was stored and not only
     * what the screen shows; userId() must already be set.
     */
    private static JSONObject me() throws Exception {
        return request("/User/getUserInfo", "user_id", userId()).getJSONObject("data");
    }

    /** 在资料对话框里输入并确定 */
    private static void editText(Activity a, int row, String value) throws Exception {
        click(a.findViewById(row));
        // Relies on the click above having just shown the dialog, so the latest dialog is the one
        // belonging to this row.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(value);
        click(d.findViewById(R.id.tv_confirm));
    }

    @Test
    public void bindsAPhoneToAQqAccount() throws Exception {
        // 以前用 QQ 快速注册过 (没有手机号), 现在用 QQ 登录
        request("/User/quickReg", "partner_type", "6", "openid", "qq-2", "nickname", "QQ用户", "sex", "1", "face", "");
        // The faked QQ sign-in carries the same openid that quickReg registered, so the QQ login
        // lands on that existing account, which has no phone.
        UMShareAPI.testAccount = ThirdSignInTest.qq("qq-2", "QQ用户");
        MainActivity main = openMine();
        click(mine(main).findViewById(R.id.iv_user_icon));
        LoginRegisterActivity hub = next(main, LoginRegisterActivity.class);
        click(hub.findViewById(R.id.iv_qq_login));
        // The hub closes only after the login reply is handled; opening account management before
        // that would still find the user logged out.
        waitUntil(() -> hub.isFinishing());

        AccountManageActivity account = account(main);
        assertEquals("暂未绑定手机", text(account, R.id.tv_bind_phone));
        click(account.findViewById(R.id.ll_bind_phone));
        BindPhoneActivity bind = next(account, BindPhoneActivity.class);
        // 已注册的号码不能绑定
        type(bind, R.id.et_phone_number, "13800000002");
        click(bind.findViewById(R.id.btn_get_verification_code));
        // The app empties the phone field when the server refuses a registered number, so waiting
        // for the empty field shows the reply arrived before the toast is read.
        waitUntil(() -> text(bind, R.id.et_phone_number).isEmpty());
        assertEquals("该手机号已注册，请重新输入新的手机号", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.et_phone_number, "13955556666");
        // The code is requested for the first new number, so the server ties it to that number
        // alone.
        type(bind, R.id.et_verification_code, smsCode(bind.findViewById(R.id.btn_get_verification_code)));
        type(bind, R.id.et_pwd, "bindpass");
        type(bind, R.id.et_pwd_confirm, "bindpass");
        // 取了验证码再改号码: 新号码没有验证过, 不能绑定
        type(bind, R.id.et_phone_number, "13955557777");
        click(bind.findViewById(R.id.btn_bind));
        assertEquals("短信验证码输入错误", ShadowToast.getTextOfLatestToast());
        // Putting back the number that received the code lets the same code, password and
        // confirmation pass.
        type(bind, R.id.et_phone_number, "13955556666");
        click(bind.findViewById(R.id.btn_bind));
        waitUntil(() -> bind.isFinishing());
        // The screen masks the bound number, keeping the first three and last four digits with
        // four asterisks between them.
        assertEquals("139****6666", text(account, R.id.tv_bind_phone));
        assertEquals("13955556666", me().getString("phone"));
    }

    @Test
    public void editsTheProfile() throws Exception {
        loginSeedUser();
        MainActivity main = openMine();
        AccountManageActivity account = account(main);
        assertEquals("13800000001", text(account, R.id.tv_username));
        assertEquals("138****0001", text(account, R.id.tv_bind_phone));
        // The gender is read as text from a view whose id starts with iv, so this works only while
        // that view is a TextView.
        assertEquals("女", text(account, R.id.iv_gender));
        assertEquals("1998-04-01", text(account, R.id.tv_birthday));
        assertEquals("喜欢热血番", text(account, R.id.tv_signature));

        // An empty nickname is refused with a toast and the dialog stays open, which is why the
        // next line has to cancel it.
        editText(account, R.id.ll_nickname, "");
        assertEquals("输入的内容为空", ShadowToast.getTextOfLatestToast());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        editText(account, R.id.ll_nickname, "新昵称");
        waitUntil(() -> text(account, R.id.tv_nickname).equals("新昵称"));
        // The new nickname also reaches the Mine tab, not only this screen.
        assertEquals("新昵称", text(mine(main), R.id.tv_name));
        editText(account, R.id.ll_sign, "今天也很萌");
        waitUntil(() -> text(account, R.id.tv_signature).equals("今天也很萌"));
        click(account.findViewById(R.id.ll_gender));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_man));
        // Choosing the male button is saved on the server as sex "1", as the check further down
        // confirms.
        waitUntil(() -> text(account, R.id.iv_gender).equals("男"));
        click(account.findViewById(R.id.ll_birthday));
        // Sets the picker columns as year, month, day; a month value of 1 with day 2 shows as
        // 2000-01-02, so the month is not zero-based here.
        pick(2000, 1, 2);
        waitUntil(() -> text(account, R.id.tv_birthday).equals("2000-01-02"));

        JSONObject me = me();
        assertEquals("新昵称", me.getString("nickname"));
        assertEquals("今天也很萌", me.getString("aboutme"));
        assertEquals("1", me.getString("sex"));
        assertEquals("2000-01-02", me.getString("birthday"));
    }

    @Test
    public void changesTheAvatarAndBindsWechat() throws Exception {
        loginSeedUser();
        MainActivity main = openMine();
        AccountManageActivity account = account(main);
        // 头像: 从相册选 -> 系统裁剪 (写出图片) -> 上传
        click(account.findViewById(R.id.rl_user_icon));
        // Item 1 of the source chooser is the album, so the first intent started for a result is
        // the image picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity sa = shadowOf(account);
        Intent pickIntent = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The app answers the picked image by starting a crop request whose EXTRA_OUTPUT names the
        // file it will read. The test writes a 300x300 JPEG there in place of the system cropper.
        Intent crop = sa.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The result carries no data, so the app has to take the image from the output file.
        sa.receiveResult(crop, Activity.RESULT_OK, null);
        // The stored avatar changes to a path containing "/files/" only after the upload reply, so
        // this wait marks the upload as done.
        waitUntil(() -> ((String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_icon", "")).contains("/files/"));
        assertEquals(SPUtils.get(RuntimeEnvironment.getApplication(), "user_icon", ""), me().getString("face"));

        // 打开微信开关: 授权后绑定到当前账号; 再进来时开关按服务器记录锁定为已绑定
        Map<String, String> wx = ThirdSignInTest.qq("wx-9", "");
        wx.put("nickname", "微信号");
        wx.put("sex", "1");
        for (String k : new String[]{"country", "headimgurl"}) wx.put(k, "");
        UMShareAPI.testAccount = wx;
        click(account.findViewById(R.id.slide_weixin));
        // After binding, the WeChat nickname appears in parentheses beside the switch.
        waitUntil(() -> text(account, R.id.tv_weixin_nickname).equals("(微信号)"));
        // Clearing the faked account before reopening shows that the bound state comes from the
        // server's record, not from a new authorization.
        UMShareAPI.testAccount = null;
        click(account.findViewById(R.id.iv_back));
        AccountManageActivity again = account(main);
        waitUntil(() -> text(again, R.id.tv_weixin_nickname).equals("(微信号)"));
        assertTrue(again.isWeiXinBind);
        assertFalse(again.isQqBind);
    }

    @Test
    public void logsOutFromAccountManagement() throws Exception {
        loginSeedUser();
        MainActivity main = openMine();
        AccountManageActivity account = account(main);
        click(account.findViewById(R.id.btn_logout));
        // Logout finishes the screen at once, with no wait, and starts the login hub in its place.
        assertTrue(account.isFinishing());
        nextIntent(account, LoginRegisterActivity.class);
        assertFalse(SPUtils.contains(account, "user_id"));
        assertFalse(SPUtils.contains(account, "NICKNAME"));
        assertEquals("已退出登录...", ShadowToast.getTextOfLatestToast());
        // The Mine tab drops the name as well, so the logout reaches the tab without reopening it.
        assertEquals("", text(mine(main), R.id.tv_name));
    }
}
