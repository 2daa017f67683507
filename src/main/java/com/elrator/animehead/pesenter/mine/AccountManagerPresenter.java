/*
 * Account-settings network calls: it updates one profile field, loads which third-party accounts
 * are bound, and binds a new one, plus one local helper that masks a phone number. Each network
 * call reads user_id from SPUtils, sends a signed JSON post, and reports back on the EventBus. It
 * posts either a typed result or a CommonMsg or ThirdBindResult that signals failure. Every method
 * is static and none holds state.
 */
package com.elrator.animehead.pesenter.mine;

import android.text.TextUtils;

import com.elrator.animehead.activity.mine.account.AccountManageActivity;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.account.ChangeUserInfo;
import com.elrator.animehead.domain.mine.account.ThirdAlreadyBindInfo;
import com.elrator.animehead.domain.mine.account.ThirdBindResult;
import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class AccountManagerPresenter {
    public static void changeUserInfo(final String content, final int type){
        HttpObjectUtils<ChangeUserInfo> httpObjectUtils = new HttpObjectUtils<>(ChangeUserInfo.class);
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));

        // type chooses which single profile field is sent. A type that matches no case sends only
        // user_id.
        switch(type){
            case AccountManageActivity.CHANGE_NICKNAME:
                paramMap.put("nickname", content);
                break;
            case AccountManageActivity.CHANGE_GENDER:
                paramMap.put("sex", content);
                break;
            case AccountManageActivity.CHANGE_BIRTHDAY:
                paramMap.put("birthday", content);
                break;
            case AccountManageActivity.CHANGE_SIGN:
                paramMap.put("aboutme", content);
                break;
        }

        httpObjectUtils.doObjectWithSignJsonMJPost("/User/updateUserInfo", paramMap, new HttpObjectUtils.OnHttpListener<ChangeUserInfo>() {

            @Override
            public void onSuccess(ChangeUserInfo resultInfo) {
                // Success needs both the success code and a non-empty info string; all other
                // replies and network errors post the same CHANGE_USER_INFO_ERROR message.
                if(resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS){
                    if(!TextUtils.isEmpty(resultInfo.info)){
                        // The type and content are stamped onto the result so that the subscriber
                        // knows which field changed and its new value without asking the server
                        // again.
                        resultInfo.type = type;
                        resultInfo.content = content;
                        EventBus.getDefault().post(resultInfo);
                    }else{
                        EventBus.getDefault().post(new CommonMsg("CHANGE_USER_INFO_ERROR"));
                    }
                }else {
                    EventBus.getDefault().post(new CommonMsg("CHANGE_USER_INFO_ERROR"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("CHANGE_USER_INFO_ERROR"));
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
     * Only runs when a user_id is stored. The bound-account info is posted on success, and errors
     * are ignored, so the screen receives no event on failure.
     */
    public static void loadThirdBindData() {
        HttpObjectUtils<ThirdAlreadyBindInfo> httpObjectUtils = new HttpObjectUtils<>(ThirdAlreadyBindInfo.class);
        Map<String,String> paramMap = new HashMap<String,String>();
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        if(!TextUtils.isEmpty(userId)){
            paramMap.put("user_id", userId);

            httpObjectUtils.doObjectWithSignJsonMJPost("/Partner/getBindInfo", paramMap, new HttpObjectUtils.OnHttpListener<ThirdAlreadyBindInfo>() {

                @Override
                public void onSuccess(ThirdAlreadyBindInfo resultInfo) {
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
    }

    /**
     * Binds a third-party account, from a login result carried in info, to the current user.
     */
    public static void bindThird(final QuickRegisterParamInfo info) {
        HttpObjectUtils<SimpleHttpResponse> httpObjectUtils = new HttpObjectUtils<>(SimpleHttpResponse.class);
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        paramMap.put("partner_type", info.partner_type);
        paramMap.put("openid", info.openid);	// 第三方唯一标识
        paramMap.put("nickname", info.nickname);
        paramMap.put("sex", info.sex);
        paramMap.put("country", info.country);
        paramMap.put("province", info.province);
        paramMap.put("city", info.city);

        httpObjectUtils.doObjectWithSignJsonMJPost("/Partner/bindByUserId", paramMap, new HttpObjectUtils.OnHttpListener<SimpleHttpResponse>() {

            @Override
            public void onSuccess(SimpleHttpResponse resultInfo) {
                if(resultInfo.response_code == HttpConstants.MengjiongStatusCode.SUCCESS){
                    // partner_type must be a numeric string, because Integer.parseInt throws on
                    // anything else. A failure posts -1 as the type together with a fixed failure
                    // text.
                    EventBus.getDefault().post(new ThirdBindResult(Integer.parseInt(info.partner_type),resultInfo.info,info.nickname));
                }else{
                    EventBus.getDefault().post(new ThirdBindResult(-1,"绑定失败"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new ThirdBindResult(-1,"绑定失败"));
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
     * Masks the middle four characters around the string's midpoint. For example, "13812345678"
     * has length 11, giving result 5, so it keeps "138", adds "****", then keeps "5678". The input
     * needs at least four characters; with exactly four, the output is only the stars.
     */
    public static String replaceCenterNumberUsingStars(String number) {
        if(TextUtils.isEmpty(number)){
            return "暂未绑定手机";
        }

        int result = number.length() / 2;

        return number.substring(0, result - 2) + "****" + number.substring(result + 2 , number.length());
    }
}
