/*
 * Fetches one page of the signed-in user's MengQuan entries with a signed JSON POST and hands the
 * outcome to the default EventBus. On success a parsed MyMengQuanInfo is posted. On failure a
 * CommonMsg tagged after MyMengQuanActivity is posted, and cancellation posts nothing.
 */
package com.elrator.animehead.pesenter.mine;

import com.elrator.animehead.activity.mine.MyMengQuanActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.mymengquan.MyMengQuanInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class MyMengQuanPresenter {


    /**
     * 加载Item数据
     */
    public static void loadItemData(int pageNo) {
        HttpObjectUtils<MyMengQuanInfo> categoryHttpUtils = new HttpObjectUtils<>(MyMengQuanInfo.class);

        Map<String,String> map = new HashMap<>();

        map.put("page",String.valueOf(pageNo));
        // Four entries per page, and state is always sent as -1. The user id falls back to an
        // empty string when none is stored.
        map.put("num",String.valueOf(4));
        map.put("state",String.valueOf(-1));
        String userId = (String) SPUtils.get(UIUtil.getContext(),"user_id","");
        map.put("user_id", userId);
        categoryHttpUtils.doObjectWithSignJsonMJPost("/Quan/getQuan", map, new HttpObjectUtils.OnHttpListener<MyMengQuanInfo>() {
            @Override
            public void onSuccess(MyMengQuanInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The activity's simple name is joined directly to the suffix, giving
                // "MyMengQuanActivityLOAD_DATA_ERROR" with no separator.
                EventBus.getDefault().post(new CommonMsg(MyMengQuanActivity.class.getSimpleName() + "LOAD_DATA_ERROR"));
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
