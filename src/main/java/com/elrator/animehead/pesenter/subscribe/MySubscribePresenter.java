/*
 * Static helpers for the "my subscriptions" screens. Small view utilities cover the underline
 * animation, tab selection and image loading. Three loaders fetch the current user's subscribed
 * authors, keywords and the /QuanAuthor author list. No loader returns its result. On success each
 * posts the parsed response object on the default EventBus, and on error it posts a CommonMsg
 * tagged with a fragment's simple class name, so a screen must be registered with EventBus to
 * receive either. The user id is read from SPUtils under "user_id", and no state is kept between
 * calls.
 */
package com.elrator.animehead.pesenter.subscribe;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elrator.animehead.R;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeAuthorInfo;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeKeywordInfo;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeMengzhuInfo;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeEditorFragment;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeMengzhuFragment;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeSubjectFragment;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class MySubscribePresenter {

    /**
     * Animates the view's horizontal scale from 0 to full width over 500 ms. Because scaleX scales
     * about the view's pivot, which is its centre by default, the line grows outward from the
     * middle.
     */
    public static void scaleXLine(View view){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.0f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * Hides the first argument and shows the second, so swapping the arguments reverses which line
     * ends up visible.
     */
    public static void setLineViewVisibility(View lineViewSelected, View lineViewUnSelected) {
        lineViewSelected.setVisibility(View.GONE);
        lineViewUnSelected.setVisibility(View.VISIBLE);
    }

    /**
     * 加载图片配置项
     */
    public static DisplayImageOptions getImageLoaderOptions() {
        // A new options object is built on each call. Images are cached both in memory and on
        // disk, and R.mipmap.img_default is shown when the URI is empty.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.img_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }



    /**
     * Sets the first button's selected state and clears the second, so any state-dependent
     * drawables or colours on the buttons update. Only two buttons are handled per call.
     */
    public static void setBtnSelected(Button btnSelected, Button btnUnSelected) {
        btnSelected.setSelected(true);
        btnUnSelected.setSelected(false);
    }

    /**
     * Posts user_id to /Subscribe/getAuthor and publishes the parsed SubscribeAuthorInfo through
     * EventBus.
     */
    public static void loadSubscribeEditorata() {
        HttpObjectUtils<SubscribeAuthorInfo> httpObjectUtils = new HttpObjectUtils<>(SubscribeAuthorInfo.class);
        Map<String, String> map = new HashMap<>();
        // String.valueOf is used rather than a cast and there is no emptiness check, so the
        // request is still sent when no user id is stored, carrying the empty default.
        map.put("user_id", String.valueOf(SPUtils.get(UIUtil.getContext(), "user_id", "")));
        httpObjectUtils.doObjectPost("/Subscribe/getAuthor", map, new HttpObjectUtils.OnHttpListener<SubscribeAuthorInfo>() {
            @Override
            public void onSuccess(SubscribeAuthorInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error message text is just "MySubscribeEditorFragment", with no suffix, so
                // subscribers must compare against that bare class name.
                EventBus.getDefault().post(new CommonMsg(MySubscribeEditorFragment.class.getSimpleName()));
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
     * Follows the same flow as the author loader but issues a GET to /Subscribe/getKeyword. Its
     * error tag is MySubscribeSubjectFragment's simple name.
     */
    public static void loadSubscribeKeywordData() {
        HttpObjectUtils<SubscribeKeywordInfo> httpObjectUtils = new HttpObjectUtils<>(SubscribeKeywordInfo.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", String.valueOf(SPUtils.get(UIUtil.getContext(), "user_id", "")));
        httpObjectUtils.doObjectGet("/Subscribe/getKeyword", map, new HttpObjectUtils.OnHttpListener<SubscribeKeywordInfo>() {
            @Override
            public void onSuccess(SubscribeKeywordInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg(MySubscribeSubjectFragment.class.getSimpleName()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public static void loadSubscribeMengzhuData() {
        HttpObjectUtils<SubscribeMengzhuInfo> httpObjectUtils = new HttpObjectUtils<>(SubscribeMengzhuInfo.class);
        Map<String, String> paramsMap = new HashMap<>();
        // Here the stored value is cast and checked. If no user id is stored, no request is made
        // and nothing is posted at all, neither data nor an error.
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        if (!TextUtils.isEmpty(userId)){
            paramsMap.put("user_id", userId);
            // Uses the signed JSON post variant, unlike the other two loaders in this class.
            httpObjectUtils.doObjectWithSignJsonMJPost("/QuanAuthor/getAuthor", paramsMap, new HttpObjectUtils.OnHttpListener<SubscribeMengzhuInfo>() {
                @Override
                public void onSuccess(SubscribeMengzhuInfo resultInfo) {
                    EventBus.getDefault().post(resultInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Unlike the other loaders here, this error tag appends "LOAD_DATA_ERROR" to
                    // the class name, giving "MySubscribeMengzhuFragmentLOAD_DATA_ERROR".
                    EventBus.getDefault().post(new CommonMsg(MySubscribeMengzhuFragment.class.getSimpleName() +"LOAD_DATA_ERROR"));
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
