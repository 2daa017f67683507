/*
 * Static helpers that call the circle ("Quan") endpoints to upload an image, publish articles,
 * videos and audio, page through circle posts, and check whether the user follows an author. Each
 * method reads the stored user_id from SPUtils, builds a parameter map or object, and sends it
 * through a signing HTTP helper or a raw xUtils post. Results go back to the screens in one of two
 * ways: most methods post a result object or a CommonMsg string on the default EventBus, while the
 * subscription check calls a listener that is passed in. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.elrator.animehead.pesenter.mengquan;

import android.app.Activity;
import android.text.TextUtils;

import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.CommonInfoResult;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.http.PublishAudioParamInfo;
import com.elrator.animehead.domain.main.publish.PublishArticleSuccessInfo;
import com.elrator.animehead.domain.main.publish.PublishAudioSuccessInfo;
import com.elrator.animehead.domain.main.publish.PublishVideoSuccessInfo;
import com.elrator.animehead.domain.main.publish.UploadPicSuccessInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.myextends.MyCommonCallback;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MengQuanPresenter {

    public static void uploadPic(File file, final String imgLocalPath) {
        // The full URL here and the relative path below must name the same endpoint, because the
        // sign is computed from the path and not from the URL that is posted to.
        RequestParams params = new RequestParams("http://api.example/banban/Quan/uploadImage");
        params.addBodyParameter("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", "")); //这里指接口返回的那个user_id
        String url = "/Quan/uploadImage";
        // Stripping the leading slash and splitting on "/" gives the two parts of the path;
        // "/Quan/uploadImage" becomes ["Quan", "uploadImage"], and these parts become the first
        // two arguments to encrypt.
        final String[] strings = url.substring(1, url.length()).split("/");
        // The time is in seconds, not milliseconds, and the same value is both sent as "time" and
        // fed into the sign, so the two always match.
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);

        String sign = HttpObjectUtils.encrypt(strings[0], strings[1], time);
        params.addBodyParameter("sign", sign);

        // The image goes in the multipart body under the "icon" key.
        params.addBodyParameter("icon", file);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.json(result);
                Logger.e(result);
                SimpleHttpResponse response = GsonUtils.parseJsonToBean(result,SimpleHttpResponse.class);
                // Only code 9999 with a non-empty URL counts as success; any other reply posts the
                // event with an empty remote URL.
                if(response != null && response.response_code == HttpConstants.MengjiongStatusCode.SUCCESS && !TextUtils.isEmpty(response.data)){
                    // The local path travels with the remote URL so that a subscriber can tell
                    // which of several pending uploads finished.
                    final UploadPicSuccessInfo successInfo = new UploadPicSuccessInfo(imgLocalPath,response.data);
                    EventBus.getDefault().post(successInfo);
                }else{
                    EventBus.getDefault().post(new UploadPicSuccessInfo(imgLocalPath,""));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request posts the same event type as a failed reply, with an empty
                // remote URL, so subscribers need only check that URL. A cancelled upload posts
                // nothing.
                final UploadPicSuccessInfo successInfo = new UploadPicSuccessInfo(imgLocalPath,"");
                EventBus.getDefault().post(successInfo);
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
     * Posts a signed article publish; on success the parsed PublishArticleSuccessInfo is posted on
     * the EventBus. On failure it only logs and shows a toast, and posts no event.
     */
    public static void publishArticle(String title, String desc, String content, String playIds){
        HttpObjectUtils<PublishArticleSuccessInfo> httpObjectUtils = new HttpObjectUtils<>(PublishArticleSuccessInfo.class);
        Map<String,String> paramMap = new HashMap<String,String>();
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        paramMap.put("user_id", userId);
        paramMap.put("title", title);
        paramMap.put("desc", desc);
        paramMap.put("play", playIds);
        // The cover image is always sent as the fixed "#" value; this method takes no cover
        // argument.
        paramMap.put("cover_img", "#");
        paramMap.put("content", content);

        httpObjectUtils.doObjectWithSignJsonMJPost("/Quan/publish", paramMap, new HttpObjectUtils.OnHttpListener<PublishArticleSuccessInfo>() {

            @Override
            public void onSuccess(PublishArticleSuccessInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                ToastUtil.showToast(UIUtil.getContext(), "文章发布失败，请稍后重试");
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
     * Publishes a video that has already been uploaded, identified by videoId. The title is sent
     * both as "title" and as "desc". On success it closes the given activity and notifies
     * subscribers twice, once with the typed result and once with a plain CommonMsg.
     */
    public static void publishVideo(final Activity activity, String title, String videoId, String play) {
        HttpObjectUtils<PublishVideoSuccessInfo> httpObjectUtils = new HttpObjectUtils<>(PublishVideoSuccessInfo.class);
        Map<String,String> paramMap = new HashMap<String,String>();
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        paramMap.put("user_id", userId);
        paramMap.put("title", title);
        paramMap.put("desc", title);
        paramMap.put("video", videoId);
        paramMap.put("state", String.valueOf(3));

        // "play" is sent only when it is non-empty; otherwise the server gets no such key.
        if (!StringUtils.isEmpty(play)) {
            paramMap.put("play", play);
        }
        httpObjectUtils.doObjectWithSignJsonMJPost("/Quan/publish", paramMap, new HttpObjectUtils.OnHttpListener<PublishVideoSuccessInfo>() {

            @Override
            public void onSuccess(PublishVideoSuccessInfo resultInfo) {
                // The activity is finished before the toast is shown, and the toast still uses
                // that activity as its context.
                activity.finish();
                ToastUtil.showToast(activity,"萌囧桑，视频需要几分到几十分钟不等的审核时间，请耐心等候哦，稍晚刷下萌圈就能看到啦");
                EventBus.getDefault().post(resultInfo);
                EventBus.getDefault().post(new CommonMsg("UPLOAD_VIDEO_SUCESS"));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(activity,"视频发布失败，请稍后重试");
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
     * Publishes audio through HttpSignUtils with a param object rather than a map; the title fills
     * three of its fields. Success is only logged and no event is posted, so screens get no result
     * from this call.
     */
    public static void publishAudio(String title, String audioUrl, final int duration) {

        PublishAudioParamInfo paramInfo = new PublishAudioParamInfo("/Quan/publish",title,title,title,audioUrl,duration);
        HttpSignUtils<PublishAudioSuccessInfo> httpSignUtils = new HttpSignUtils<>(PublishAudioSuccessInfo.class);
        httpSignUtils.doObjectPost("/Quan/publish", paramInfo, new HttpSignUtils.OnSignListener<PublishAudioSuccessInfo>() {

            @Override
            public void onSuccess(PublishAudioSuccessInfo resultInfo) {
                Logger.e("resultInfo.data.id --->  " + resultInfo.data.id);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    /**
     * Loads one page of circle posts, five per page, optionally filtered by quanName. The returned
     * Cancelable lets the caller abort an earlier page request.
     */
    public static Callback.Cancelable loadMengQuanData(int pageNo, String quanName) {
        HttpObjectUtils<MengQuanInfo> httpObjectUtils = new HttpObjectUtils<>(MengQuanInfo.class);
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("page", String.valueOf(pageNo));
        paramMap.put("num", String.valueOf(5));
        if (!StringUtils.isEmpty(quanName)) {
            paramMap.put("keyword", quanName);
        }

        return httpObjectUtils.doObjectWithSignJsonMJPost("/Quan/getQuan", paramMap, new HttpObjectUtils.OnHttpListener<MengQuanInfo>() {

            @Override
            public void onSuccess(MengQuanInfo resultInfo) {
                // There are three outcomes. A full result is posted as is. A null result posts the
                // error message. A result with null data gets an empty list, so subscribers can
                // treat it as an empty page instead of checking for null.
                if(resultInfo != null && resultInfo.data != null){
                    EventBus.getDefault().post(resultInfo);
                }else if(resultInfo == null){
                    EventBus.getDefault().post(new CommonMsg("MENGQUAN_LOAD_DATA_ERROR"));
                }else{
                    resultInfo.data = new ArrayList<>();
                    EventBus.getDefault().post(resultInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("MENGQUAN_LOAD_DATA_ERROR"));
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
     * 检查是否订阅了萌圈作者; 只在已登录且服务器答复成功时回调, data 为 1 即已订阅
     */
    public static void checkAuthorSubscribe(String authorId, final OnCheckSubscribeListener listener) {
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("author_id", authorId);
            // This uses the raw-string callback variant, so the JSON is parsed here into
            // CommonInfoResult instead of by the helper.
            httpObjectUtils.doObjectWithSignMJPost("/QuanAuthor/checkAuthor", params, new MyCommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    CommonInfoResult infoResult = GsonUtils.parseJsonToBean(result, CommonInfoResult.class);
                    if (infoResult.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                        listener.onChecked(infoResult.data == 1);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }

    public interface OnCheckSubscribeListener {
        void onChecked(boolean subscribed);
    }
}
