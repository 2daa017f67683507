/*
 * Drives third-party sign-in: binding a partner account to an existing login, quick-registering a
 * new user from partner profile data, requesting an SMS code, and binding a phone number to either
 * the quick-registered user or the stored user. Each method builds a string parameter map, sends
 * it through HttpObjectUtils, and posts either a parsed result or a CommonMsg tag to the default
 * EventBus. The QuickRegisterResultInfo posted by quickReg is what doBindPhone later takes, and
 * its data.id becomes the user_id sent there. Cancelled requests post nothing.
 */
package com.elrator.animehead.pesenter.mine;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elrator.animehead.base.BaseApplication;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;
import com.elrator.animehead.domain.mine.login.SavedLoginInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.ThirdBindInfo;
import com.elrator.animehead.domain.mine.login.thirdParty.ThirdVerificationCodeInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.MD5;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 第三方登录的业务逻辑
 */

public class ThirdLoginPresenter {

    /**
     * 绑定第三方登录
     * @param quickRegisterParamInfo 参数实体
     * @param userName 手机号
     * @param pwd 用户密码
     */
    public static void doLogin(final QuickRegisterParamInfo quickRegisterParamInfo,final String userName,final String pwd) {
        // The existing account's username and password are sent together with the partner identity
        // and profile fields from quickRegisterParamInfo, so the server can link them.
        HttpObjectUtils<ThirdBindInfo> httpObjectUtils = new HttpObjectUtils<>(ThirdBindInfo.class);
        Map<String,String> parammap = new HashMap<>();
        parammap.put("username",userName);
        // The password is sent as MD5.getMD5 of MD5.getMD5(pwd), the same double hash that both
        // phone-binding methods use.
        parammap.put("password",MD5.getMD5(MD5.getMD5(pwd)));
        parammap.put("partner_type",quickRegisterParamInfo.partner_type);
        parammap.put("openid",quickRegisterParamInfo.openid);
        parammap.put("nickname",quickRegisterParamInfo.nickname);
        parammap.put("sex",quickRegisterParamInfo.sex);
        parammap.put("country",quickRegisterParamInfo.country);
        parammap.put("province",quickRegisterParamInfo.province);
        parammap.put("city",quickRegisterParamInfo.city);
        httpObjectUtils.doObjectWithSignJsonMJPost("/Partner/bind", parammap, new HttpObjectUtils.OnHttpListener<ThirdBindInfo>() {
            @Override
            public void onSuccess(ThirdBindInfo resultInfo) {

                // Success needs both the SUCCESS response code and an info value exactly equal to
                // the fixed bind-success text. Any other combination posts THIRD_BIND_ERROR.
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    if (!TextUtils.isEmpty(resultInfo.info) && resultInfo.info.equals("绑定成功")) {
                        // The last three SavedLoginInfo arguments are empty strings. The rest are
                        // copied from the returned user data, including its password field.
                        SavedLoginInfo savedLoginInfo = new SavedLoginInfo(resultInfo.data.face,resultInfo.data.id,resultInfo.data.username
                                ,resultInfo.data.nickname,resultInfo.data.phone,resultInfo.data.birthday,resultInfo.data.sex
                                ,resultInfo.data.aboutme,resultInfo.data.password,"","","");
                        // Login details are saved before THIRD_BIND_SUCCESS is posted, so a
                        // subscriber reacting to the event can already read them.
                        LoginAndRegisterPresenter.saveLoginInfo(savedLoginInfo);
                        EventBus.getDefault().post(new CommonMsg("THIRD_BIND_SUCCESS"));
                    } else {
                        EventBus.getDefault().post(new CommonMsg("THIRD_BIND_ERROR"));
                    }
                } else {
                    EventBus.getDefault().post(new CommonMsg("THIRD_BIND_ERROR"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("THIRD_BIND_ERROR"));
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
     * 快速注册
     */
    public static void quickReg(QuickRegisterParamInfo info) {

        HttpObjectUtils<QuickRegisterResultInfo> httpObjectUtils = new HttpObjectUtils<>(QuickRegisterResultInfo.class);
        // The parameter object is turned into JSON and back into a flat map, so each of its fields
        // becomes a request parameter without being listed by hand.
        String sendjsonString = GsonUtils.createJsonString(info);

        Map<String,String> mapJson = GsonUtils.parseJsonToMaps(sendjsonString);
        // The JPush registration id of this install and client_type "2" are added on top of the
        // partner fields.
        String regId = JPushInterface.getRegistrationID(BaseApplication.mContext);
        mapJson.put("reg_id",regId);
        mapJson.put("client_type","2");
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/quickReg", mapJson, new HttpObjectUtils.OnHttpListener<QuickRegisterResultInfo>() {
            @Override
            public void onSuccess(QuickRegisterResultInfo resultInfo) {
                Logger.e(resultInfo.data.nickname);

                // Registration counts as failed when the returned user id is empty, even if the
                // request itself succeeded. The response code is not checked here.
                if (TextUtils.isEmpty(resultInfo.data.id)) {
                    EventBus.getDefault().post(new CommonMsg("QUICK_REGISTER_ERROR"));
                } else {
                    // The whole result is posted so that its data.id can later be passed to
                    // doBindPhone.
                    EventBus.getDefault().post(resultInfo);

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("QUICK_REGISTER_ERROR"));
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
     * @param phone 手机号
     */
    public static void getVerificationCode(String phone) {
        HttpObjectUtils<ThirdVerificationCodeInfo> httpObjectUtils = new HttpObjectUtils<>(ThirdVerificationCodeInfo.class);
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        // type is fixed at "2" for this code request. Unlike the other calls here, it goes through
        // doObjectWithSignMJPost.
        map.put("type","2");
        httpObjectUtils.doObjectWithSignMJPost("/Sms/send", map, new HttpObjectUtils.OnHttpListener<ThirdVerificationCodeInfo>() {
            @Override
            public void onSuccess(ThirdVerificationCodeInfo resultInfo) {
                // The result is posted without checking its response code, so subscribers must
                // inspect it themselves.
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("THIRD_GET_VERIFICATION_CODE_ERROR"));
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
     * 绑定手机号
     */
    public static void doBindPhone(final QuickRegisterResultInfo quickRegisterResultInfo, final String phoneNumber,String pwd) {


        HttpObjectUtils<SimpleHttpResponse> httpObjectUtils = new HttpObjectUtils<>(SimpleHttpResponse.class);
        Map<String,String> map = new HashMap<>();
        // The user id comes from the quick-register result rather than from preferences, so this
        // call depends on a successful quickReg.
        map.put("user_id",quickRegisterResultInfo.data.id);
        map.put("phone",phoneNumber);
        map.put("password", MD5.getMD5(MD5.getMD5(pwd)));
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/bindPhone", map, new HttpObjectUtils.OnHttpListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    // Success needs the SUCCESS code and an info value equal to the fixed
                    // phone-bind text. Only then is "PHONE" stored in preferences, and it is
                    // stored before the success event is posted.
                    if ("手机绑定成功".equals(resultInfo.info)) {
                        SPUtils.put(UIUtil.getContext(),"PHONE",phoneNumber);
                        EventBus.getDefault().post(new CommonMsg("BIND_PHONE_SUCCESS"));
                    } else {
                        EventBus.getDefault().post(new CommonMsg("BIND_PHONE_ERROR"));
                    }
                } else {
                    EventBus.getDefault().post(new CommonMsg("BIND_PHONE_ERROR"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("BIND_PHONE_ERROR"));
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
     * 通过userId绑定手机号
     */
    public static void bindByUserId(final String phoneNumber, String pwd) {

        HttpObjectUtils<SimpleHttpResponse> httpObjectUtils = new HttpObjectUtils<>(SimpleHttpResponse.class);
        Map<String,String> map = new HashMap<>();
        // Same endpoint as doBindPhone, but for a user who is already stored. The id comes from
        // preferences and falls back to an empty string.
        String userId = (String) SPUtils.get(UIUtil.getContext(),"user_id","");

        map.put("user_id",userId);
        map.put("phone",phoneNumber);
        map.put("password", MD5.getMD5(MD5.getMD5(pwd)));
        httpObjectUtils.doObjectWithSignJsonMJPost("/User/bindPhone", map, new HttpObjectUtils.OnHttpListener<SimpleHttpResponse>() {
            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    if ("手机绑定成功".equals(resultInfo.info)) {
                        SPUtils.put(UIUtil.getContext(),"PHONE",phoneNumber);
                        // These tags start with USER_CENTER_, so subscribers can tell this flow
                        // apart from doBindPhone's BIND_PHONE_ events.
                        EventBus.getDefault().post(new CommonMsg("USER_CENTER_BIND_PHONE_SUCCESS"));
                    } else {
                        // A SUCCESS reply with any other info text shows that text as a toast, and
                        // then the error is posted.
                        ToastUtil.showToast(UIUtil.getContext(), resultInfo.info);
                        EventBus.getDefault().post(new CommonMsg("USER_CENTER_BIND_PHONE_ERROR"));
                    }
                } else {
                    // On a failure code the server's info is shown if present, otherwise
                    // exMessage. If both are empty no toast appears, but the error event is still
                    // posted.
                    if (!TextUtils.isEmpty(resultInfo.info)) {
                        ToastUtil.showToast(UIUtil.getContext(),resultInfo.info);
                    } else if (!TextUtils.isEmpty(resultInfo.exMessage)) {
                        ToastUtil.showToast(UIUtil.getContext(),resultInfo.exMessage);
                    }
                    EventBus.getDefault().post(new CommonMsg("USER_CENTER_BIND_PHONE_ERROR"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A transport failure posts the error tag without showing a toast.
                EventBus.getDefault().post(new CommonMsg("USER_CENTER_BIND_PHONE_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
