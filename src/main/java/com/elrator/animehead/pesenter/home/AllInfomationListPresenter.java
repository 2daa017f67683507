/*
 * Requests one page of articles for a category and publishes the outcome on the default EventBus
 * instead of returning it. The result is either the response, tagged with the category id, or an
 * InformationListLoadError carrying that id.
 */
package com.elrator.animehead.pesenter.home;

import com.elrator.animehead.domain.home.CategoryInfo;
import com.elrator.animehead.domain.home.CategoryListInfo;
import com.elrator.animehead.domain.home.InformationListLoadError;
import com.elrator.animehead.http.HttpObjectUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class AllInfomationListPresenter {
    public static void loadMoreNewsData(final CategoryInfo categoryInfo) {
        HttpObjectUtils<CategoryListInfo> categoryHttpUtils = new HttpObjectUtils<>(CategoryListInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryInfo.categoryId);
        params.put("page", String.valueOf(categoryInfo.pageNo));
        // Page size is fixed at seven articles. pageNo is sent unchanged from the caller's
        // CategoryInfo, so moving to the next page is up to the caller.
        params.put("num", String.valueOf(7));
        categoryHttpUtils.doObjectPost("/Article/getArticleByCatId", params, new HttpObjectUtils.OnHttpListener<CategoryListInfo>() {
            @Override
            public void onSuccess(CategoryListInfo resultInfo) {
                // Stamping the category id lets subscribers tell which category's list a result
                // belongs to.
                resultInfo.categoryId = categoryInfo.categoryId;
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //post evnet 网络失败
                EventBus.getDefault().post(new InformationListLoadError(categoryInfo.categoryId));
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
