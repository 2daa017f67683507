/*
 * Runs a paged article search by keyword and delivers the parsed SearchResultInfo through
 * EventBus. It returns a handle the caller can use to cancel the request.
 */
package com.elrator.animehead.pesenter.home;

import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.home.search.SearchResultInfo;
import com.elrator.animehead.http.HttpObjectUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class SearchPresenter {
    /**
     * 搜索接口请求
     * @param sendText
     * @param page
     * @return
     */
    public static Callback.Cancelable doSearch(String sendText, int page) {
        HttpObjectUtils<SearchResultInfo> categoryHttpUtils = new HttpObjectUtils<>(SearchResultInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", sendText);
        params.put("page", String.valueOf(page));
        // The page size is fixed at 7 results per request. The page value selects which page is
        // asked for.
        params.put("num", String.valueOf(7));

        Callback.Cancelable listCancelable = categoryHttpUtils.doObjectPost("/Article/searchArticle", params,
                new HttpObjectUtils.OnHttpListener<SearchResultInfo>() {
                    @Override
                    public void onSuccess(SearchResultInfo resultInfo) {
                        // The result object itself is posted, so subscribers receive it by its
                        // type rather than by a CommonMsg string.
                        EventBus.getDefault().post(resultInfo);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        EventBus.getDefault().post(
                                new CommonMsg("SEARCH_LOAD_DATA_ERROR"));
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
        // Returning the Cancelable lets the caller cancel a search in flight. A cancelled request
        // posts no event, because onCancelled is empty.
        return listCancelable;
    }
}
