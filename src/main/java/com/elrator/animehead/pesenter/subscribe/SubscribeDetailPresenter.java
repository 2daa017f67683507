/*
 * Network calls behind a subscription detail view, whose target is either an editor or a keyword
 * described by EditorAndKeywordData. One call pages articles for the target, one checks whether
 * the user already subscribes, one subscribes or unsubscribes, and one fetches editor info for an
 * article. Results come back only through the default EventBus, as response objects or as
 * CommonMsg strings that listeners match by text. Only the article loader hands back its
 * Cancelable, so only that request can be aborted by the caller.
 */
package com.elrator.animehead.pesenter.subscribe;

import android.text.TextUtils;

import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.domain.subscribe.detail.EditorInfo;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class SubscribeDetailPresenter {

    /**
     * Requests one page of seven articles from /Article/searchArticle. An editor target searches
     * by its username and a keyword target by its name. For example, pageNo 3 with a keyword
     * target sends keyword=name, page=3, num=7. Any error posts the same
     * "SUBSCRIBE_LOAD_DATA_ERROR" regardless of page.
     */
    public static Callback.Cancelable loadContentItemData(int pageNo, final EditorAndKeywordData editorAndKeywordData) {
        final int PAGE_SIZE = 7;
        HttpObjectUtils<SubscribeDetailInfo> categoryHttpUtils = new HttpObjectUtils<>(SubscribeDetailInfo.class);
        Map<String, String> params = new HashMap<>();
        if (editorAndKeywordData.isEditor){
            params.put("editor", editorAndKeywordData.username);
        } else {
            params.put("keyword", editorAndKeywordData.name);
        }
        params.put("page", String.valueOf(pageNo));
        params.put("num", String.valueOf(PAGE_SIZE));
        return categoryHttpUtils.doObjectPost("/Article/searchArticle", params, new HttpObjectUtils.OnHttpListener<SubscribeDetailInfo>() {
            @Override
            public void onSuccess(SubscribeDetailInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("SUBSCRIBE_LOAD_DATA_ERROR"));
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
     * isSubscribe true subscribes and false unsubscribes, while isEditor picks the author or
     * keyword endpoint, giving four possible URLs. Both branches send the target's id field, so
     * for a keyword target the id, not the name, goes in the keyword parameter.
     */
    public static void subscribeAuthorOrKeyword(EditorAndKeywordData editorAndKeywordData, final boolean isSubscribe) {
        // The response is taken as a raw String and parsed below, so the outcome depends on the
        // response_code field rather than on a typed model.
        HttpObjectUtils subscribeUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> subscribeMap = new HashMap<>();
        // The user id is not checked here, so the request is sent even when none is stored.
        subscribeMap.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        String url;
        if (editorAndKeywordData.isEditor){
            subscribeMap.put("author_id", editorAndKeywordData.id);
            if (isSubscribe){
                url = "/Subscribe/stoAuthor";
            } else {
                url = "/Subscribe/notoAuthor";
            }
        } else {
            subscribeMap.put("keyword", editorAndKeywordData.id);
            if (isSubscribe){
                url = "/Subscribe/stoKeyword";
            } else {
                url = "/Subscribe/notoKeyword";
            }
        }

        subscribeUtils.doObjectWithSignJsonPost(url, subscribeMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a response_code equal to MengjiongStatusCode.SUCCESS counts as success.
                    // Any other code takes the failure branch.
                    if (jsonObject.getInt("response_code") == HttpConstants.MengjiongStatusCode.SUCCESS){
                        if (isSubscribe){
                            ToastUtil.showToast(UIUtil.getContext(), "订阅成功");
                            EventBus.getDefault().post(new CommonMsg("SUBSCRIBE_AUTHOR_OR_KEYWORD_SUCCESS"));
                        } else {
                            // On unsubscribe, the server's "info" string replaces the default
                            // toast text when it is present.
                            if (jsonObject.has("info")){
                                ToastUtil.showToast(UIUtil.getContext(), jsonObject.getString("info"));
                            } else {
                                ToastUtil.showToast(UIUtil.getContext(), "取消订阅成功...");
                            }
                            EventBus.getDefault().post(new CommonMsg("UN_SUBSCRIBE_AUTHOR_OR_KEYWORD_SUCCESS"));
                        }
                    } else {
                        // A failure is reported, by toast and by an ERROR CommonMsg, only when the
                        // body carries "exMessage". Without it the call ends with no toast and no
                        // event.
                        if (jsonObject.has("exMessage")){
                            String str = jsonObject.getString("exMessage");
                            ToastUtil.showToast(UIUtil.getContext(), str);
                            if (isSubscribe){
                                EventBus.getDefault().post(new CommonMsg("SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR"));
                            } else {
                                EventBus.getDefault().post(new CommonMsg("UN_SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Transport failures produce no toast and no event.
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
     * Asks the server whether the user subscribes to the target. A data value of 0 posts
     * "AUTHOR_OR_KEYWORD_UN_SUBSCRIBE" and 1 posts "AUTHOR_OR_KEYWORD_ALREADY_SUBSCRIBE". Nothing
     * is requested when no user id is stored.
     */
    public static void isSubscribe(EditorAndKeywordData editorAndKeywordData) {
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        if (!TextUtils.isEmpty(userId)){
            HttpObjectUtils isSubscribeUtils = new HttpObjectUtils<>(String.class);
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            String isSubscribeTypeUrl;
            if (editorAndKeywordData.isEditor){
                isSubscribeTypeUrl = "/Subscribe/checkAuthor";
                map.put("author_id", editorAndKeywordData.id);
            } else {
                isSubscribeTypeUrl = "/Subscribe/checkKeyword";
                map.put("keyword", editorAndKeywordData.id);
            }
            // Uses the plain post variant rather than the signed one used for toggling.
            isSubscribeUtils.doObjectNormalPost(isSubscribeTypeUrl, map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("是否订阅：： " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("response_code") == HttpConstants.MengjiongStatusCode.SUCCESS){
                            // A success body without "data", or with a value other than 0 or 1,
                            // posts nothing.
                            if (jsonObject.has("data")){
                                int resultData = jsonObject.getInt("data");
                                if (resultData == 0){
                                    EventBus.getDefault().post(new CommonMsg("AUTHOR_OR_KEYWORD_UN_SUBSCRIBE"));
                                } else if (resultData == 1){
                                    EventBus.getDefault().post(new CommonMsg("AUTHOR_OR_KEYWORD_ALREADY_SUBSCRIBE"));
                                }
                            }
                        } else {
                            // A non-success code and a failed request both post the same
                            // "CHECK_SUBSCRIBE_DATA_ERROR", so subscribers cannot tell them apart.
                            EventBus.getDefault().post(new CommonMsg("CHECK_SUBSCRIBE_DATA_ERROR"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    EventBus.getDefault().post(new CommonMsg("CHECK_SUBSCRIBE_DATA_ERROR"));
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
     * Posts the article id to /Article/index and publishes the parsed EditorInfo. articleId is put
     * into the map as given, with no check.
     */
    public static void loadEditorData(String articleId) {
        HttpObjectUtils<EditorInfo> httpObjectUtils = new HttpObjectUtils<>(EditorInfo.class);
        Map<String, String> map = new HashMap<>();
        map.put("article_id",  articleId);
        httpObjectUtils.doObjectPost("/Article/index", map, new HttpObjectUtils.OnHttpListener<EditorInfo>() {
            @Override
            public void onSuccess(EditorInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("LOAD_EDITOR_DATA_ERROR"));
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
