/*
 * Network calls for the "My collection" screens: it pages saved articles, unsaves an article, and
 * pages saved circle posts. The list loaders read user_id from SPUtils, request seven items per
 * page, and post either the typed result or an error CommonMsg on the EventBus. The three calls go
 * through different HttpObjectUtils methods: a plain post, a signed JSON post and a signed post.
 * Unsaving posts no event; it only logs the reply and shows a toast on failure.
 */
package com.elrator.animehead.pesenter.mine;

import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.mycollection.MyCollectionInfo;
import com.elrator.animehead.domain.mine.mycollection.MyMengQuanCollectionInfo;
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

public class MyCollectionPresenter {

    /**
     * The returned Cancelable lets the caller abort a page request that is still pending.
     */
    public static Callback.Cancelable loadInformationContentItemData(int pageNo) {
        HttpObjectUtils<MyCollectionInfo> categoryHttpUtils = new HttpObjectUtils<>(MyCollectionInfo.class);
        Map<String,String> params = new HashMap<String,String>();
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        params.put("page", String.valueOf(pageNo));
        params.put("num", String.valueOf(7));
        // This uses the plain post variant, unlike the signed calls elsewhere in this file.
        return categoryHttpUtils.doObjectPost("/ArticleCollect/getArticleCollect", params, new HttpObjectUtils.OnHttpListener<MyCollectionInfo>() {

            @Override
            public void onSuccess(MyCollectionInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure message is MY_FOOTPRINT_LOAD_DATA_ERROR, so a subscriber must listen
                // for that string even though this call loads collections.
                EventBus.getDefault().post(new CommonMsg("MY_FOOTPRINT_LOAD_DATA_ERROR"));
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
     * 取消收藏
     */
    public static void cancelCollection(SubscribeDetailInfo.SubscribeDetailData listData) {

        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String,String> params = new HashMap<String,String>();
        params.put("article_id", String.valueOf(listData.article_id));
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));

        // The reply is handled with a raw-string callback and parsed here with org.json, not by
        // the helper.
        httpObjectUtils.doObjectWithSignJsonPost("/ArticleCollect/unCollect", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.e("收藏结果：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when a key is missing or not a number; that
                    // exception is caught below and only printed.
                    int response_code = jsonObject.getInt("response_code");
                    int state = jsonObject.getInt("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                ToastUtil.showToast(UIUtil.getContext(),"收藏失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Like the article loader but signed, and it returns nothing, so this request cannot be
     * cancelled by the caller.
     */
    public static void loadMengQuanContentItemData(int pageNo){
        HttpObjectUtils<MyMengQuanCollectionInfo> httpObjectUtils = new HttpObjectUtils<>(MyMengQuanCollectionInfo.class);
        Map<String, String> params = new HashMap<String,String>();
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        params.put("page", String.valueOf(pageNo));
        params.put("num", String.valueOf(7));

        httpObjectUtils.doObjectWithSignMJPost("/QuanCollect/getQuanCollect",params, new HttpObjectUtils.OnHttpListener<MyMengQuanCollectionInfo>() {

            @Override
            public void onSuccess(MyMengQuanCollectionInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure posts MY_MENGQUAN_COLLECTION_LOAD_DATA_ERROR, which is a different
                // message from the one the article list uses.
                EventBus.getDefault().post(new CommonMsg("MY_MENGQUAN_COLLECTION_LOAD_DATA_ERROR"));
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
