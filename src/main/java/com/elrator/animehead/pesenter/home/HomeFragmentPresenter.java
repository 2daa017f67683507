/*
 * Holds two static network helpers with no shared state. The first fetches a seven-item page of
 * articles for a HomeItemTop and reports through the default EventBus, posting either the tagged
 * MoreNewsInfo or a HomeLoadMoreDataError carrying the top's id. The second makes a signed token
 * request and stores the token through SPUtils under the key YOUKU_ACCESS_TOKEN, with no callback
 * to the caller.
 */
package com.elrator.animehead.pesenter.home;

import android.text.TextUtils;

import com.elrator.animehead.domain.eventbus.HomeLoadMoreDataError;
import com.elrator.animehead.domain.home.HomeItemTop;
import com.elrator.animehead.domain.home.MoreNewsInfo;
import com.elrator.animehead.domain.home.YouKuTokenInfo;
import com.elrator.animehead.domain.http.home.GetYouKuTokenParamInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class HomeFragmentPresenter {
    public static void loadMoreNewsData(final HomeItemTop top) {
        HttpObjectUtils<MoreNewsInfo> categoryHttpUtils = new HttpObjectUtils<>(MoreNewsInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("category_id", top.id);
        params.put("page", String.valueOf(top.pageNo));
        params.put("num", String.valueOf(7));
        categoryHttpUtils.doObjectPost("/Article/getArticleByCatId", params, new HttpObjectUtils.OnHttpListener<MoreNewsInfo>() {
            @Override
            public void onSuccess(MoreNewsInfo resultInfo) {
                // Uses the same endpoint and page size as the category list loader, but the id
                // comes from top.id, so a subscriber can match the result to its section.
                resultInfo.categoryId = top.id;
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //post evnet 网络失败
                LogUtil.e("请求失败：" + ex.getMessage());
                // Failure is logged and then posted. Cancellation and completion post nothing, so
                // after a cancelled request subscribers receive no event at all.
                EventBus.getDefault().post(new HomeLoadMoreDataError(top.id));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public static void getYoukuToken() {
        HttpSignUtils<YouKuTokenInfo> httpSignUtils = new HttpSignUtils<>(YouKuTokenInfo.class);
        httpSignUtils.doObjectPost("/Youku/getToken", new GetYouKuTokenParamInfo("/Youku/getToken"), new HttpSignUtils.OnSignListener<YouKuTokenInfo>() {
            @Override
            public void onSuccess(YouKuTokenInfo resultInfo) {
                // The token is saved only when the response, its data and the token are all
                // present and non-empty. Otherwise, and on error, any previously stored value is
                // left unchanged.
                if (resultInfo != null && resultInfo.data!=null) {
                    String token = resultInfo.data.access_token;
                    if (!TextUtils.isEmpty(token)) {
                        SPUtils.put(UIUtil.getContext(), "YOUKU_ACCESS_TOKEN", token);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
