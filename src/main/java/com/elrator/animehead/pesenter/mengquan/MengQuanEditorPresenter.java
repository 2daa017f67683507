/*
 * Subscribes to or unsubscribes from a quan author, and checks whether the current user already
 * follows one. Each outcome is reported through toasts and EventBus CommonMsg events. Both methods
 * send the saved user_id with the author id, parse the raw reply with JSONObject and branch on
 * response_code. Listeners must match the exact event strings posted here.
 */
package com.elrator.animehead.pesenter.mengquan;

import android.text.TextUtils;

import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class MengQuanEditorPresenter {

    /**
     * 订阅/取消订阅
     * @param editorData EditorAndKeywordData
     * @param isSubscribe boolean
     */
    public static void subscribeAuthorOrKeyword(EditorAndKeywordData editorData, final boolean isSubscribe) {
        HttpObjectUtils<String> subscribeUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> map = new HashMap<>();
        // A missing user_id is sent as the default empty string. Unlike isSubscribe, this method
        // sends the request without checking it.
        map.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        map.put("author_id", editorData.id);

        String url;
        // isSubscribe true selects the subscribe endpoint and false the unsubscribe one. The same
        // callback below handles both.
        if (isSubscribe) {
            url = "/QuanAuthor/stoAuthor";
        } else {
            url = "/QuanAuthor/notoAuthor";
        }

        subscribeUtils.doObjectWithSignJsonMJPost(url, map, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException if response_code is absent. The catch below
                    // handles it, and nothing is posted.
                    if (jsonObject.getInt("response_code") == HttpConstants.MengjiongStatusCode.SUCCESS) {
                        if (isSubscribe) {
                            ToastUtil.showToast(UIUtil.getContext(), "订阅成功");
                            EventBus.getDefault().post(new CommonMsg("MENGQUAN_SUBSCRIBE_SUCCESS"));
                        } else {
                            // On unsubscribe, the server's info text, if present, is shown in
                            // place of the default message.
                            if (jsonObject.has("info")) {
                                ToastUtil.showToast(UIUtil.getContext(), jsonObject.getString("info"));
                            } else {
                                ToastUtil.showToast(UIUtil.getContext(), "取消订阅成功...");
                            }
                            EventBus.getDefault().post(new CommonMsg("MENGQUAN_UN_SUBSCRIBE_SUCCESS"));

                        }
                    } else if (jsonObject.has("exMessage")) {
                        // A failed code that carries exMessage toasts it and posts the error event
                        // for the requested action. A failed code without exMessage posts nothing.
                        String exMessage = jsonObject.getString("exMessage");
                        ToastUtil.showToast(UIUtil.getContext(), exMessage);
                        if (isSubscribe) {
                            EventBus.getDefault().post(new CommonMsg("MENGQUAN_SUBSCRIBE_ERROR"));
                        } else {
                            EventBus.getDefault().post(new CommonMsg("MENGQUAN_UN_SUBSCRIBE_ERROR"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error is only logged, and no event is posted.
                Logger.e(ex.getMessage());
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
     * 检查是否订阅了
     * @param editorData EditorAndKeywordData
     */
    public static void isSubscribe(EditorAndKeywordData editorData) {

        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        // If no user_id is saved, no request is made and no event is posted.
        if (!TextUtils.isEmpty(userId)) {

            HttpObjectUtils<String> isSubscribeUtils = new HttpObjectUtils<>(String.class);
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            String url = "/QuanAuthor/checkAuthor";

            map.put("author_id", editorData.id);
            // This check goes through doObjectWithSignMJPost, not the JSON variant used for
            // subscribing.
            isSubscribeUtils.doObjectWithSignMJPost(url, map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("是否订阅：： " +result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("response_code") == HttpConstants.MengjiongStatusCode.SUCCESS) {
                            // 获取数据
                            if (jsonObject.has("data")) {
                                int resultData = jsonObject.getInt("data");
                                // A data value of 0 posts the not-subscribed event and 1 posts the
                                // subscribed event. Any other value, or a missing data field,
                                // posts nothing.
                                if (resultData == 0) {
                                    // 未订阅
                                    EventBus.getDefault().post(new CommonMsg("MENGQUAN_AUTHOR_UN_SUBSCRIBE"));
                                } else if (resultData == 1) {
                                    // 已订阅
                                    EventBus.getDefault().post(new CommonMsg("MENGQUAN_AUTHOR_ALREADY_SUBSCRIBE"));
                                }
                            }
                        } else {
                            // 获取数据出错
                            EventBus.getDefault().post(new CommonMsg("MENGQUAN_CHECK_SUBSCRIBE_DATA_ERROR"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed, and no event follows.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network error posts the same event as a failed response_code, so one
                    // handler covers both cases.
                    EventBus.getDefault().post(new CommonMsg("MENGQUAN_CHECK_SUBSCRIBE_DATA_ERROR"));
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
}
