/*
 * Static presenter methods send account requests: login, register, quick register, third-party
 * check, SMS code, password reset, phone check and avatar upload. Each returns nothing and reports
 * its outcome asynchronously, either as a parsed result object or as a CommonMsg string event
 * posted on the default EventBus. A successful login stores profile fields in shared preferences
 * through saveLoginInfo and then fires push-registration requests. The phone-check methods chain
 * into getVerificationCode or changePwd, depending on the server's answer and a caller flag. The
 * last two methods serve the login screen: one reads the saved list of earlier accounts and the
 * other shows it as a dropdown that fills the username field.
 */
package com.elrator.animehead.pesenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.mine.LoggedAccountAdapter;
import com.elrator.animehead.base.BaseApplication;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.common.SimpleHttpResponseData;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.http.mine.JPushRegParamInfo;
import com.elrator.animehead.domain.http.mine.YunWangPushParamInfo;
import com.elrator.animehead.domain.mine.login.AlreadyLoggedInfo;
import com.elrator.animehead.domain.mine.login.ChangeIconInfo;
import com.elrator.animehead.domain.mine.login.LoginSuccessInfo;
import com.elrator.animehead.domain.mine.login.OneKeyQuickRegisterResultInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.RegisterSuccessInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.CheckThirdLoginInfo;
import com.elrator.animehead.domain.mine.register.JpushRegResultInfo;
import com.elrator.animehead.domain.mine.register.VerificationCodeInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.MD5;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no fields, so the only state shared between methods is in shared preferences, read and
 * written under string keys such as user_id.
 */
public class LoginAndRegisterPresenter {

    /**
     * 执行登录
     */
    public static void doLogin(final String username, final String pwd) {
        // The password is hashed twice with MD5 before it is sent. doRegisterUser and changePwd
        // apply the same double hash, so all three must stay in step or stored and sent passwords
        // stop matching.
        HttpObjectUtils<LoginSuccessInfo> httpObjectUtils = new HttpObjectUtils<>(LoginSuccessInfo.class);
        Map<String, String> requestMap = new HashMap<>();
        // Held in a final local so the callback can compare it against the server's list of known
        // registration ids.
        final String registrationID = JPushInterface.getRegistrationID(BaseApplication.mContext);
        requestMap.put("username", username);
        requestMap.put("password", MD5.getMD5(MD5.getMD5(pwd)));
        requestMap.put("reg_id", registrationID);
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/login", requestMap, new HttpObjectUtils.OnHttpListener<LoginSuccessInfo>() {
            @Override
            public void onSuccess(LoginSuccessInfo resultInfo) {
                LoginSuccessInfo.LoginSuccessData data = resultInfo.data;
                // A response only counts as a logged-in user when it carries a non-empty id.
                // Otherwise nothing is saved and no push calls are made, but the result is still
                // posted below, so subscribers must inspect data themselves.
                if (data != null && !TextUtils.isEmpty(data.id)) {
                    // The play block may be absent, so an empty PlayBean is substituted; without
                    // it, reading play.play_name for SavedLoginInfo would throw.
                    if (data.play == null) {
                        data.play = new LoginSuccessInfo.LoginSuccessData.PlayBean();
                    }

                    //初始化一键SDK
                    InitOneKeyHelper.initYWSDK((BaseApplication) BaseApplication.mContext);
                    // The arguments are positional, so their order must match the SavedLoginInfo
                    // constructor. data.id arrives as uid and is stored under user_id.
                    SavedLoginInfo savedLoginInfo = new SavedLoginInfo(data.face, data.id, data.username,
                            data.nickname, data.phone, data.birthday, data.sex, data.aboutme, data.password,
                            data.play.play_name, data.play.id, data.play.play_cover);
                    // saveLoginInfo posts login_success itself, so subscribers see that event
                    // before the LoginSuccessInfo object posted at the end of this callback.
                    saveLoginInfo(savedLoginInfo);

                    //开启云网推送
                    yunWangPush(data.id);
                    // jpush_regid is read as a comma-separated list of registration ids the server
                    // already holds. For "a,b" the list is [a, b], and a current id of "c"
                    // triggers jPushReg. An empty string splits to [""], which never contains a
                    // non-empty id, so registration runs.
                    String[] split = resultInfo.data.jpush_regid.split(",");
                    List<String> strings = Arrays.asList(split);
                    if (!strings.contains(registrationID)) {
                        jPushReg(resultInfo);
                    }
                }
                //发送登录结果广播
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                // Failures reach the UI only as the string event login_error; the throwable itself
                // is only logged.
                EventBus.getDefault().post(new CommonMsg("login_error"));
            }

            // Cancellation posts no event, so a screen waiting for a login result gets nothing in
            // that case.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 开启云网推送
     */
    private static void yunWangPush(final String id) {
        // Fire-and-forget request: both listener methods are empty, so neither success nor failure
        // is reported anywhere.
        HttpSignUtils<SimpleHttpResponseData> httpSignUtils = new HttpSignUtils<>(SimpleHttpResponseData.class);
        // The same path string goes both into the parameter object and into doObjectPost; keep the
        // two in step if the endpoint changes.
        YunWangPushParamInfo yunWangPushParamInfo = new YunWangPushParamInfo("/Yunwang/userPush", id);
        httpSignUtils.doObjectPost("/Yunwang/userPush", yunWangPushParamInfo, new HttpSignUtils.OnSignListener<SimpleHttpResponseData>() {
            @Override
            public void onSuccess(SimpleHttpResponseData resultInfo) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 注册极光推送
     */
    private static void jPushReg(final LoginSuccessInfo resultInfo) {
        HttpSignUtils<JpushRegResultInfo> httpSignUtils = new HttpSignUtils<>(JpushRegResultInfo.class);
        String registrationID = JPushInterface.getRegistrationID(BaseApplication.mContext);
        // The registration id is read again here instead of being passed in, and the user id comes
        // from the login response. The call only runs when doLogin found the current id missing
        // from the server's list.
        JPushRegParamInfo jPushRegParamInfo = new JPushRegParamInfo("/Jpush/reg", registrationID, resultInfo.data.id);
        httpSignUtils.doObjectPost("/Jpush/reg", jPushRegParamInfo, new HttpSignUtils.OnSignListener<JpushRegResultInfo>() {
            @Override
            public void onSuccess(JpushRegResultInfo resultInfo) {
                // The server's info text is only logged; no event is posted for this request.
                Logger.e(resultInfo.info);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 执行注册
     */
    public static void doRegisterUser(String username, String pwd) {
        HttpObjectUtils<RegisterSuccessInfo> httpObjectUtils = new HttpObjectUtils<>(RegisterSuccessInfo.class);
        Map<String, String> requestMap = new HashMap<>();
        String registrationID = JPushInterface.getRegistrationID(BaseApplication.mContext);
        requestMap.put("username", username);
        requestMap.put("password", MD5.getMD5(MD5.getMD5(pwd)));
        requestMap.put("reg_id", registrationID);
        // client_type is sent as the fixed string "2", and the login request sends no such field.
        requestMap.put("client_type", "2");
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/reg", requestMap, new HttpObjectUtils.OnHttpListener<RegisterSuccessInfo>() {
            // The result is posted without checking its response code, so subscribers decide
            // whether registration actually succeeded.
            @Override
            public void onSuccess(RegisterSuccessInfo resultInfo) {
                //发送注册结果广播
                EventBus.getDefault().post(resultInfo);
            }

            // Any transport or parse failure is collapsed into the single REGISTER_ERROR event.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //发送注册失败广播
                EventBus.getDefault().post(new CommonMsg("REGISTER_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传用户头像
     */
    public static void uploadIconImgFile(File file) {
        // Unlike the other requests, this one builds the xUtils request by hand, so user_id, time
        // and sign are assembled below instead of by HttpObjectUtils.
        RequestParams params = new RequestParams("http://api.example/banban/User/customFace");
        // Reads the id stored by saveLoginInfo; if no login was ever saved, an empty string is
        // sent.
        params.addBodyParameter("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        String address_sign = "/User/customFace";
        // Turns the endpoint path into the two sign parts: "/User/customFace" becomes
        // "User/customFace" and then ["User", "customFace"], which are passed with the timestamp
        // to HttpObjectUtils.encrypt.
        String[] split = address_sign.substring(1, address_sign.length()).split("/");
        // Unix time in whole seconds, for example 1500000000999 ms becomes "1500000000". The same
        // string is both sent as time and used in the sign.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        params.addBodyParameter("sign", HttpObjectUtils.encrypt(split[0], split[1], time));
        // Adding a File body parameter makes xUtils send the form as multipart.
        params.addBodyParameter("face", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.json(result);
                // The raw response is parsed with Gson and posted whatever the server's code says;
                // only transport failures produce CHANGE_FACE_ICON_ERROR.
                ChangeIconInfo avatarInfo = GsonUtils.parseJsonToBean(result, ChangeIconInfo.class);
                EventBus.getDefault().post(avatarInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("CHANGE_FACE_ICON_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 保存用户信息
     */
    public static void saveLoginInfo(SavedLoginInfo savedLoginInfo) {
        // Most fields are written only when non-empty, so a partial response leaves the values
        // from an earlier save in place instead of clearing them.
        if (!TextUtils.isEmpty(savedLoginInfo.username)) {
            SPUtils.put(UIUtil.getContext(), "user_name", savedLoginInfo.username);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.nickname)) {
            SPUtils.put(UIUtil.getContext(), "NICKNAME", savedLoginInfo.nickname);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.uid)) {
            SPUtils.put(UIUtil.getContext(), "user_id", savedLoginInfo.uid);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.phone)) {
            SPUtils.put(UIUtil.getContext(), "PHONE", savedLoginInfo.phone);
        }

        // Sex is the one field written without an emptiness check.
        SPUtils.put(UIUtil.getContext(), "SEX", savedLoginInfo.sex);

        if (!TextUtils.isEmpty(savedLoginInfo.birthday)) {
            SPUtils.put(UIUtil.getContext(), "BIRTHDAY", savedLoginInfo.birthday);
        }

        // The image caches are cleared for this URL before it is stored, so a new picture served
        // at an unchanged URL is fetched again instead of showing the cached copy.
        if (!TextUtils.isEmpty(savedLoginInfo.face)) {
            ImageLoader.getInstance().getMemoryCache().remove(savedLoginInfo.face);
            ImageLoader.getInstance().getDiskCache().remove(savedLoginInfo.face);
            SPUtils.put(UIUtil.getContext(), "user_icon", savedLoginInfo.face);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.aboutme)) {
            SPUtils.put(UIUtil.getContext(), "SIGN", savedLoginInfo.aboutme);
        }

        // This stores whatever password value the caller's SavedLoginInfo carries; in doLogin that
        // is the password field of the server response.
        if (!TextUtils.isEmpty(savedLoginInfo.password)) {
            SPUtils.put(UIUtil.getContext(), "PASSWORD", savedLoginInfo.password);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.playId)) {
            SPUtils.put(UIUtil.getContext(), "PLAY_ID", savedLoginInfo.playId);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.playName)) {
            SPUtils.put(UIUtil.getContext(), "PLAY_NAME", savedLoginInfo.playName);
        }

        if (!TextUtils.isEmpty(savedLoginInfo.playCover)) {
            // The key is spelled PLAY_CORVER, and any reader must use the same spelling to find
            // the value.
            SPUtils.put(UIUtil.getContext(), "PLAY_CORVER", savedLoginInfo.playCover);
        }

        // Posted on every call, whether or not any field was written.
        EventBus.getDefault().post(new CommonMsg("login_success"));
    }

    /**
     * 快速注册
     */
    public static void oneKeyQuickRegister() {
        HttpObjectUtils<OneKeyQuickRegisterResultInfo> httpObjectUtils = new HttpObjectUtils<>(OneKeyQuickRegisterResultInfo.class);
        Map<String, String> paramMap = new HashMap<>();
        // Sent with an empty parameter map. onError is empty, so a failed quick registration posts
        // no event and a waiting screen gets no answer.
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/quickReg", paramMap, new HttpObjectUtils.OnHttpListener<OneKeyQuickRegisterResultInfo>() {
            @Override
            public void onSuccess(OneKeyQuickRegisterResultInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 判断openId是否已经注册
     * 如果已经注册则发送用户数据
     * 如果没有注册则发送传入的参数
     */
    public static void checkOpenIdIsAlreadyRegister(final QuickRegisterParamInfo info) {
        // The String-typed helper with a plain CommonCallback hands back raw JSON, which is parsed
        // by hand below instead of being mapped to a bean.
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("partner_type", info.partner_type);
        paramMap.put("openid", info.openid);
        httpObjectUtils.doObjectWithSignJsonMJPost("/Partner/checkReg", paramMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.json(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If response_code is missing or is not the success code, no event is posted
                    // at all.
                    boolean responseCodeResult = jsonObject.has("response_code");
                    if (responseCodeResult) {
                        int responseCode = jsonObject.getInt("response_code");
                        if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS) {
                            String resInfo = jsonObject.getString("info");
                            // Registration status is decided by an exact match on the server's
                            // info text; any other text, including changed wording, takes the
                            // registered branch.
                            if (resInfo.equals("未注册")) {
                                Logger.e("未注册");
                                // The caller's own parameter object is posted back, so a
                                // subscriber can go straight on to register with the same
                                // partner_type and openid.
                                EventBus.getDefault().post(info);
                            } else {
                                //已经注册
                                Logger.e("已注册");
                                // The whole response is parsed again, this time into
                                // CheckThirdLoginInfo, which carries the existing user's data.
                                CheckThirdLoginInfo thirdLoginInfo = GsonUtils.parseJsonToBean(result, CheckThirdLoginInfo.class);
                                EventBus.getDefault().post(thirdLoginInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; no event reaches the UI.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 获取验证码
     */
    public static void getVerificationCode(String phoneNum) {
        HttpObjectUtils<VerificationCodeInfo> httpObjectUtils = new HttpObjectUtils<>(VerificationCodeInfo.class);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("phone", phoneNum);
        // type is sent as the fixed string "2"; its meaning is not defined in this code.
        paramMap.put("type", "2");
        // Uses doObjectWithSignMJPost, not the Json variant that the other requests here use.
        httpObjectUtils.doObjectWithSignMJPost("/Sms/send", paramMap, new HttpObjectUtils.OnHttpListener<VerificationCodeInfo>() {
            @Override
            public void onSuccess(VerificationCodeInfo resultInfo) {
                //获取验证码成功，发送广播
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //获取验证码失败，发送广播
                EventBus.getDefault().post(new CommonMsg("GET_VERIFICATION_CODE_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 修改密码
     */
    public static void changePwd(String phoneNumber, String pwd) {
        HttpObjectUtils<SimpleHttpResponse> httpObjectUtils = new HttpObjectUtils<>(SimpleHttpResponse.class);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("phone", phoneNumber);
        requestMap.put("password", MD5.getMD5(MD5.getMD5(pwd)));
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/resetPwd", requestMap, new HttpObjectUtils.OnHttpListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                // Outcomes: a success code with data "1" gives CHANGE_PWD_SUCCESS, and a success
                // code with any other integer gives CHANGE_PWD_ERROR. A failure code with a server
                // message shows a toast and gives PWD_NOT_MODIFIED, and a failure code without a
                // message gives CHANGE_PWD_ERROR.
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    // data is read as an integer string, such as "1" for a changed password.
                    int result = Integer.parseInt(resultInfo.data);
                    if (result == 1) {
                        EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_SUCCESS"));
                    } else {
                        EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_ERROR"));
                    }
                } else if (!TextUtils.isEmpty(resultInfo.exMessage)) {
                    //提示服务器返回的信息并发送密码未修改广播
                    ToastUtil.showToast(UIUtil.getContext(), resultInfo.exMessage);
                    EventBus.getDefault().post(new CommonMsg("PWD_NOT_MODIFIED"));
                } else {
                    EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_ERROR"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure is reported the same way as a server-side refusal without a
                // message.
                EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 判断账号是否已经被注册
     */
    public static void registerAndBindWhetherRegistered(final String phoneNumber) {
        // Checks whether the phone number is already used. 1 means taken and posts
        // PHONE_ALREADY_REGISTER; any other integer chains straight into getVerificationCode,
        // whose own events then follow.
        HttpObjectUtils<SimpleHttpResponse> httpObjectUtils = new HttpObjectUtils<>(SimpleHttpResponse.class);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("phone", phoneNumber);
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/checkPhone", requestMap, new HttpObjectUtils.OnHttpListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    int result = Integer.parseInt(resultInfo.data);
                    if (result == 1) {
                        //手机号已经被注册
                        EventBus.getDefault().post(new CommonMsg("PHONE_ALREADY_REGISTER"));
                    } else {
                        getVerificationCode(phoneNumber);
                    }
                } else {
                    // A failed check is reported as GET_VERIFICATION_CODE_ERROR, so the screen
                    // handles it exactly like a failed SMS send.
                    EventBus.getDefault().post(new CommonMsg("GET_VERIFICATION_CODE_ERROR"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("GET_VERIFICATION_CODE_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 判断账号是否已经被注册
     */
    public static void WhetherRegistered(final String phoneNumber, final String pwd, final boolean isFromRegister) {
        // isFromRegister selects the password-reset path when true and the bind-phone path when
        // false. For reset, a registered number (data 1) goes on to changePwd with the same phone
        // and pwd, while an unregistered one shows a toast and posts CHANGE_PWD_ERROR. For
        // binding, 1 posts BIND_PHONE_ALREADY_REGISTER and anything else posts
        // BIND_PHONE_UN_REGISTER.
        HttpObjectUtils<SimpleHttpResponse> httpObjectUtils = new HttpObjectUtils<>(SimpleHttpResponse.class);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("phone", phoneNumber);
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/checkPhone", requestMap, new HttpObjectUtils.OnHttpListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    int result = Integer.parseInt(resultInfo.data);
                    if (result == 1) {
                        if (isFromRegister) {
                            //手机号已经被注册,执行修改密码操作
                            changePwd(phoneNumber, pwd);
                        } else {
                            //绑定手机，手机号已经被注册
                            EventBus.getDefault().post(new CommonMsg("BIND_PHONE_ALREADY_REGISTER"));
                        }
                    } else {
                        if (isFromRegister) {
                            //修改密码时，手机号还未注册
                            ToastUtil.showToast(UIUtil.getContext(), "该号码还未注册过");
                            EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_ERROR"));
                        } else {
                            //绑定手机时，手机号还未注册
                            EventBus.getDefault().post(new CommonMsg("BIND_PHONE_UN_REGISTER"));
                        }

                    }
                } else {
                    // A non-success code is reported as CHANGE_PWD_ERROR on the reset path and as
                    // BIND_PHONE_CHECK_ERROR on the bind path, matching the onError handling
                    // below.
                    if (isFromRegister) {
                        EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_ERROR"));
                    } else {
                        EventBus.getDefault().post(new CommonMsg("BIND_PHONE_CHECK_ERROR"));
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure maps to the same per-path error events as a non-success
                // code.
                if (isFromRegister) {
                    EventBus.getDefault().post(new CommonMsg("CHANGE_PWD_ERROR"));
                } else {
                    EventBus.getDefault().post(new CommonMsg("BIND_PHONE_CHECK_ERROR"));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 初始化已经登录的用户
     */
    public static List<AlreadyLoggedInfo> initLoggedAccounts() {
        List<AlreadyLoggedInfo> accountDatas;
        // HAVE_LOGIN_SUCCESSFULLY holds a JSON array of earlier accounts. This method only reads
        // it; when the key is absent, a new empty list is returned.
        if (SPUtils.contains(UIUtil.getContext(), "HAVE_LOGIN_SUCCESSFULLY")) {
            String loggedAccount = (String) SPUtils.get(UIUtil.getContext(), "HAVE_LOGIN_SUCCESSFULLY", "");
            accountDatas = GsonUtils.fromJsonList(loggedAccount, AlreadyLoggedInfo.class);
        } else {
            accountDatas = new ArrayList<>();
        }
        return accountDatas;
    }

    /**
     * 显示已登录过的用户信息
     */
    public static void clickShowLoggedAccount(final List<AlreadyLoggedInfo> accountDatas, final EditText etUserName, final LinearLayout llAlreadyLogin) {
        // Each call toggles the panel, so the same click handler both opens and closes the
        // dropdown.
        if (llAlreadyLogin.getVisibility() == View.VISIBLE) {
            llAlreadyLogin.setVisibility(View.GONE);
        } else {
            llAlreadyLogin.setVisibility(View.VISIBLE);
            // Removes any ListView added by an earlier open. The loop runs backwards so that
            // removing a child does not shift the indices still to be visited; without this, every
            // open would stack another list.
            for (int i = llAlreadyLogin.getChildCount() - 1; i >= 0; i--) {
                if (llAlreadyLogin.getChildAt(i) instanceof ListView) llAlreadyLogin.removeViewAt(i);
            }
            // A new list is built on each open, so it reflects the current contents of
            // accountDatas.
            ListView listView = new ListView(UIUtil.getContext());
            listView.setBackgroundResource(R.drawable.listview_background);
            // With no saved accounts, the panel is shown but no list is added to it.
            if (accountDatas.size() > 0) {
                LoggedAccountAdapter adapter = new LoggedAccountAdapter(UIUtil.getContext(), accountDatas);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new PreventDoubleClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        super.onItemClick(parent, view, position, id);
                        // position indexes accountDatas directly, which relies on the adapter
                        // showing that same list in the same order.
                        AlreadyLoggedInfo loggedInfo = accountDatas.get(position);
                        // The username is preferred, and the phone number is used when the account
                        // has no username.
                        if (!TextUtils.isEmpty(loggedInfo.username)) {
                            etUserName.setText(loggedInfo.username);
                        } else {
                            etUserName.setText(loggedInfo.phone);
                        }
                        // Moves the cursor to the end of the filled-in text.
                        etUserName.setSelection(etUserName.getText().toString().length());
                        // Hides the panel after a pick, so the next click on the toggle opens it
                        // again and rebuilds the list.
                        llAlreadyLogin.setVisibility(View.GONE);
                    }
                });
                llAlreadyLogin.addView(listView);
            }
        }
    }
}
