/*
 * Loads the signed-in user's article footprint history page by page and clears it on the server.
 * Every outcome goes to the default EventBus instead of being returned. Both methods read the user
 * id from shared preferences and build a string map of parameters for HttpObjectUtils. Subscribers
 * receive a parsed MyFootprintInfo for a loaded page, or a CommonMsg whose text names the load or
 * clear result.
 */
package com.elrator.animehead.pesenter.mine;

import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.myfootprint.MyFootprintInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MyFootprintPresenter {

    /**
     * 加载Item数据
     * @param pageNo 页码
     */
    public static Callback.Cancelable loadContentItemData(int pageNo) {
        // Returns the xUtils request handle so the caller can cancel a page load that is still
        // running.
        HttpObjectUtils<MyFootprintInfo> categoryHttpUtils = new HttpObjectUtils<>(MyFootprintInfo.class);
        Map<String,String> map = new HashMap<>();
        // The user id falls back to an empty string when none is stored, so the request is still
        // sent without a signed-in user.
        String userId = (String) SPUtils.get(UIUtil.getContext(),"user_id","");
        map.put("user_id",userId);
        map.put("page",String.valueOf(pageNo));
        // Page size is fixed at 7; the caller only chooses pageNo.
        map.put("num",String.valueOf(7));
        return categoryHttpUtils.doObjectPost("/ArticleFootprint/getFootprint", map, new HttpObjectUtils.OnHttpListener<MyFootprintInfo>() {
            @Override
            public void onSuccess(MyFootprintInfo resultInfo) {
                // The parsed page is posted as it is, and subscribers pick it up by its
                // MyFootprintInfo type.
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("MY_FOOTPRINT_LOAD_DATA_ERROR"));
            }

            // Cancellation and completion post nothing, so subscribers only ever hear of success
            // or error.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除我的足迹
     */
    public static void deleteMyFootprint() {
        // Before the clear request is sent, the image keyed by the stored user_icon value is
        // removed from both Universal Image Loader's memory cache and its disk cache.
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        memoryCache.remove((String) SPUtils.get(UIUtil.getContext(),"user_icon",""));

        DiskCache dskCache = ImageLoader.getInstance().getDiskCache();
        dskCache.remove((String) SPUtils.get(UIUtil.getContext(),"user_icon",""));

        HttpObjectUtils httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String,String> map = new HashMap<>();
        String userId = (String) SPUtils.get(UIUtil.getContext(),"user_id","");
        map.put("user_id", userId);
        // The reply arrives as a raw string and is parsed here instead of being mapped to a type.
        httpObjectUtils.doObjectWithSignDelete("/ArticleFootprint/clear", map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.e(result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("response_code");
                    // Success is posted only when response_code equals SUCCESS and data is present
                    // and equals 1. A SUCCESS reply with data missing or set to any other value
                    // posts nothing.
                    if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS) {
                        if (jsonObject.has("data")) {
                            int data = jsonObject.getInt("data");
                            if (data == 1) {
                                EventBus.getDefault().post(new CommonMsg("CLEAR_FOOTPRINT_SUCCESS"));
                            }
                        }
                    } else {
                        EventBus.getDefault().post(new CommonMsg("CLEAR_FOOTPRINT_ERROR"));
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks response_code, only prints the
                    // stack trace, so no event is posted.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                EventBus.getDefault().post(new CommonMsg("CLEAR_FOOTPRINT_ERROR"));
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
