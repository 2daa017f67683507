/*
 * Static helpers for the article and MengQuan detail screen: each builds its own HttpObjectUtils
 * request and reports the outcome asynchronously, through EventBus posts (either the parsed
 * response object or a CommonMsg tag), toasts, or direct updates to views passed in. The user id
 * is read from SPUtils under "user_id" on every call; the check, access-record and reward methods
 * skip the request when it is empty, while the others send the empty string. The two collection
 * toggles share state with InformationDetailActivity through its static isCollected flag: they
 * read it to pick collect or uncollect and flip it on success. The flag should match the server
 * state, which the two check methods report as CHECK_… messages, before a toggle is sent.
 */
package com.elrator.animehead.pesenter.home;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.CommonInfoResult;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.home.CommentInfo;
import com.elrator.animehead.domain.home.InformationEditorInfo;
import com.elrator.animehead.domain.home.InformationShareReward;
import com.elrator.animehead.domain.home.ReportTypeInfo;
import com.elrator.animehead.domain.image.InformationDetailImgList;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.GsonUtils;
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

/**
 * function：资讯详情页面的备用类。
 */

public class InformationDetailPresenter {

    /**
     * Requests the article data and posts the parsed InformationEditorInfo itself, so subscribers
     * receive it by its event type; a failed request posts the INFO_LOAD_EDITOR_DATA_ERROR tag
     * instead. Cancel and finish are ignored.
     */
    public static void loadEditorData(String articleId) {
        HttpObjectUtils<InformationEditorInfo> httpObjectUtils = new HttpObjectUtils<>(InformationEditorInfo.class);
        Map<String, String> map = new HashMap<>();
        map.put("article_id", articleId);
        httpObjectUtils.doObjectPost("/Article/index", map, new HttpObjectUtils.OnHttpListener<InformationEditorInfo>() {
            @Override
            public void onSuccess(InformationEditorInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg("INFO_LOAD_EDITOR_DATA_ERROR"));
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
     * Subscribes to or unsubscribes from an author or a keyword. The endpoint depends on
     * data.isEditor, isSubscribe and, for authors only, data.isFromMengQuan; the request transport
     * depends on isFromMengQuan for both kinds. Example: a keyword with isFromMengQuan=true and
     * isSubscribe=true sends /Subscribe/stoKeyword through the MJ post, and its success posts
     * INFORMATION_SUBSCRIBE_AUTHOR_SUCCESS, because the MengQuan branch posts only author tags.
     */
    public static void subscribeAuthorOrKeyword(final EditorAndKeywordData data, final boolean isSubscribe) {
        HttpObjectUtils subscribeUtils = new HttpObjectUtils<>(String.class);
        String url;
        Map<String, String> map = new HashMap<>();
        // Without a stored user id this sends "" and leaves the server to reject it.
        map.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        if (data.isEditor) {
            map.put("author_id", data.id);
            // Brace-less nesting: the first else pairs with the inner isFromMengQuan test, and the
            // second else pairs with isSubscribe, giving four author endpoints (QuanAuthor or
            // Subscribe, sto or noto).
            if (isSubscribe)
                if (data.isFromMengQuan) url = "/QuanAuthor/stoAuthor";
                else
                    url = "/Subscribe/stoAuthor";
            else if (data.isFromMengQuan) url = "/QuanAuthor/notoAuthor";
            else
                url = "/Subscribe/notoAuthor";
        } else {
            // Keywords use the keyword parameter in place of author_id and always use the
            // Subscribe endpoints.
            map.put("keyword", data.id);
            if (isSubscribe) url = "/Subscribe/stoKeyword";
            else
                url = "/Subscribe/notoKeyword";
        }
        // MengQuan subscriptions go through the MJ signed JSON post and everything else through
        // the plain signed JSON post; the two callbacks parse responses identically and differ in
        // the tags they post and in error logging.
        if (data.isFromMengQuan) {
            subscribeUtils.doObjectWithSignJsonMJPost(url, map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Logger.json(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws if response_code is missing; the catch below only prints
                        // the trace, so no toast or event follows.
                        int responseCode = jsonObject.getInt("response_code");
                        if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS) {
                            if (isSubscribe) {
                                ToastUtil.showToast(UIUtil.getContext(), "订阅成功");
                                EventBus.getDefault().post(new CommonMsg("INFORMATION_SUBSCRIBE_AUTHOR_SUCCESS"));
                            } else {
                                // On unsubscribe the server's own "info" text is shown when
                                // present, otherwise a fixed message.
                                if (jsonObject.has("info"))
                                    ToastUtil.showToast(UIUtil.getContext(), jsonObject.getString("info"));
                                else
                                    ToastUtil.showToast(UIUtil.getContext(), "取消订阅成功...");
                                EventBus.getDefault().post(new CommonMsg("INFORMATION_UN_SUBSCRIBE_AUTHOR_SUCCESS"));
                            }
                        } else {
                            // A failure response without exMessage produces neither a toast nor an
                            // error event, so subscribers hear nothing.
                            if (jsonObject.has("exMessage")) {
                                String exMessage = jsonObject.getString("exMessage");
                                ToastUtil.showToast(UIUtil.getContext(), exMessage);
                                if (isSubscribe)
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR"));
                                else
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_UN_SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network errors on the MengQuan path are dropped silently; no error tag is
                // posted.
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
        } else {
            subscribeUtils.doObjectWithSignJsonPost(url, map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Logger.json(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int responseCode = jsonObject.getInt("response_code");
                        if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS) {
                            if (isSubscribe) {
                                ToastUtil.showToast(UIUtil.getContext(), "订阅成功");
                                // Here the tag distinguishes author from keyword, which the
                                // MengQuan branch does not.
                                if (data.isEditor)
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_SUBSCRIBE_AUTHOR_SUCCESS"));
                                else
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_SUBSCRIBE_KEYWORD_SUCCESS"));
                            } else {
                                if (jsonObject.has("info"))
                                    ToastUtil.showToast(UIUtil.getContext(), jsonObject.getString("info"));
                                else
                                    ToastUtil.showToast(UIUtil.getContext(), "取消订阅成功...");
                                if (data.isEditor)
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_UN_SUBSCRIBE_AUTHOR_SUCCESS"));
                                else
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_UN_SUBSCRIBE_KEYWORD_SUCCESS"));
                            }
                        } else {
                            if (jsonObject.has("exMessage")) {
                                String exMessage = jsonObject.getString("exMessage");
                                ToastUtil.showToast(UIUtil.getContext(), exMessage);
                                if (isSubscribe)
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR"));
                                else
                                    EventBus.getDefault().post(new CommonMsg("INFORMATION_UN_SUBSCRIBE_AUTHOR_OR_KEYWORD_ERROR"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors are only logged; as on the MengQuan path, subscribers get no
                    // event.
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
    }

    // 增加此条用户的访问记录
    public static void insertAccessRecord(long categoryId) {
        // A logged-out user (empty id) makes this a no-op, so anonymous reads are not recorded.
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            HttpObjectUtils httpObjectUtils = new HttpObjectUtils<>(String.class);
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            // The categoryId argument is sent as the article_id.
            params.put("article_id", String.valueOf(categoryId));
            // The server reply is only logged; failures and cancellation are ignored.
            httpObjectUtils.doObjectNormalPost("/ArticleFootprint/updata", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("增加访问记录： " + result);
                }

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

    }

    // 进行萌圈的收藏请求
    public static void doMengQuanCollection(long categoryId, final ImageView ivCollection) {
        // The quan id is sent as a string; the user id falls back to "" when no one is logged in.
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> params = new HashMap<>();
        params.put("quan_id", String.valueOf(categoryId));
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        String url;
        // The current flag selects the opposite action: already collected means uncollect,
        // otherwise collect.
        if (InformationDetailActivity.isCollected)
            url = "/QuanCollect/uncollect";
        else
            url = "/QuanCollect/collect";
        httpObjectUtils.doObjectWithSignJsonMJPost(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏结果：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("response_code");
                    // Success requires both the status code and data == 1; a missing "data" field
                    // throws and is only printed, so no toast appears.
                    int data = jsonObject.getInt("data");
                    if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS && data == 1) {
                        // The flag still holds the state from before the request, so this branch
                        // names the action just completed. It is read again here rather than
                        // captured at request time.
                        if (InformationDetailActivity.isCollected) {
                            ToastUtil.showToast(UIUtil.getContext(), "取消收藏成功");
                            ivCollection.setImageResource(R.mipmap.collect);
                        } else {
                            ToastUtil.showToast(UIUtil.getContext(), "收藏成功");
                            ivCollection.setImageResource(R.mipmap.collected);
                        }
                        // Flipped after the toast and icon are set, because those branches read
                        // the old value. Example: flag false → /QuanCollect/collect → SUCCESS with
                        // data 1 → "收藏成功", collected icon, flag becomes true.
                        InformationDetailActivity.isCollected = !InformationDetailActivity.isCollected;
                    } else {
                        // On a rejected request the flag and icon stay unchanged; only the toast
                        // names the failed action.
                        if (InformationDetailActivity.isCollected) {
                            ToastUtil.showToast(UIUtil.getContext(), "取消收藏失败");
                        } else {
                            ToastUtil.showToast(UIUtil.getContext(), "收藏失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport error shows the collect-failure text, even when the attempted
                // action was uncollect.
                ex.printStackTrace();
                ToastUtil.showToast(UIUtil.getContext(), "收藏失败");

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
     * Article counterpart of doMengQuanCollection: same flag handling, toast and icon logic and
     * data == 1 success rule, but with article_id, the ArticleCollect endpoints and the non-MJ
     * signed JSON post.
     */
    public static void doCollection(long categoryId, final ImageView ivCollection) {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> params = new HashMap<>();
        params.put("article_id", String.valueOf(categoryId));
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        String url;
        // Chooses uncollect when the shared flag says the article is already collected.
        if (InformationDetailActivity.isCollected)
            url = "/ArticleCollect/unCollect";
        else
            url = "/ArticleCollect/collect";
        httpObjectUtils.doObjectWithSignJsonPost(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏结果：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("response_code");
                    int data = jsonObject.getInt("data");
                    // Both conditions must hold; any other data value counts as failure, and the
                    // flag is not touched.
                    if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS && data == 1) {
                        if (InformationDetailActivity.isCollected) {
                            ToastUtil.showToast(UIUtil.getContext(), "取消收藏成功");
                            ivCollection.setImageResource(R.mipmap.collect);
                        } else {
                            ToastUtil.showToast(UIUtil.getContext(), "收藏成功");
                            ivCollection.setImageResource(R.mipmap.collected);
                        }
                        // Same ordering rule as the MengQuan toggle: update the UI from the old
                        // value first, then flip.
                        InformationDetailActivity.isCollected = !InformationDetailActivity.isCollected;
                    } else {
                        if (InformationDetailActivity.isCollected) {
                            ToastUtil.showToast(UIUtil.getContext(), "取消收藏失败");
                        } else {
                            ToastUtil.showToast(UIUtil.getContext(), "收藏失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Transport failures toast the collect-failure text regardless of direction and
                // leave the flag unchanged.
                ToastUtil.showToast(UIUtil.getContext(), "收藏失败");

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
     * Asks whether the quan is collected by the current user and reports the answer only through
     * EventBus tags. It is skipped entirely, with no event, when no user is logged in.
     */
    public static void checkMengQuanCollection(String quanId) {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        if (TextUtils.isEmpty((String) SPUtils.get(UIUtil.getContext(), "user_id", "")))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("quan_id", quanId);
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        // The MJ signed form post, unlike the JSON posts used by the toggles.
        httpObjectUtils.doObjectWithSignMJPost("/QuanCollect/checkCollect", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String text) {
                // The raw text is parsed with Gson into CommonInfoResult; only response_code and
                // data drive the outcome.
                CommonInfoResult result = GsonUtils.parseJsonToBean(text, CommonInfoResult.class);
                Logger.e("检查萌圈是否收藏: " + result.info);
                if (result.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    // This endpoint uses its own encoding: data 0 is reported as collected and
                    // data 1 as not collected, the reverse of the toggles' data == 1 success rule.
                    // Any other value, or a non-success code, posts nothing.
                    if (result.data == 0) {
                        EventBus.getDefault().post(new CommonMsg("CHECK_MENGQUAN_COLLECTION_COLLECTED"));
                    } else if (result.data == 1) {
                        EventBus.getDefault().post(new CommonMsg("CHECK_MENGQUAN_COLLECTION_UN_COLLECTED"));
                    }
                }
            }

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
     * Article counterpart of checkMengQuanCollection. It returns early without an event when
     * logged out and posts CHECK_COLLECTION_COLLECTED or CHECK_COLLECTION_UN_COLLECTED.
     */
    public static void checkInformationCollection(long categoryId) {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        if (TextUtils.isEmpty((String) SPUtils.get(UIUtil.getContext(), "user_id", "")))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("article_id", String.valueOf(categoryId));
        params.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        // Sent as a normal, unsigned post, unlike the other collection calls.
        httpObjectUtils.doObjectNormalPost("/ArticleCollect/checkCollect", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String text) {
                CommonInfoResult result = GsonUtils.parseJsonToBean(text, CommonInfoResult.class);
                LogUtil.e("检查是否收藏: " + result.info);
                if (result.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                    // Same mapping as the MengQuan check: 0 means collected, 1 means not
                    // collected, anything else is ignored.
                    if (result.data == 0) {
                        EventBus.getDefault().post(new CommonMsg("CHECK_COLLECTION_COLLECTED"));
                    } else if (result.data == 1) {
                        EventBus.getDefault().post(new CommonMsg("CHECK_COLLECTION_UN_COLLECTED"));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are logged only, so the screen keeps whatever collection state it already
                // had.
                LogUtil.e("检查是否收藏  失败。。 " + ex.getMessage());
                ex.printStackTrace();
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
     * Posts a MengQuan comment and returns the Cancelable so the caller can abort it, for example
     * when the screen closes.
     */
    public static Callback.Cancelable doMengQuanComment(final Activity activity, final MengQuanInfo.MengQuanData data,
                                                        final EditText etComment, String comment, final WebView webView) {
        HttpObjectUtils<CommentInfo> httpObjectUtils = new HttpObjectUtils<>(CommentInfo.class);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("quan_id", data.id);
        requestMap.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        requestMap.put("comment", comment);
        // The request always sends the anoymous field as "0".
        requestMap.put("anoymous", String.valueOf(0));
        // The response is parsed into CommentInfo by the listener form of the MJ signed JSON post.
        return httpObjectUtils.doObjectWithSignJsonMJPost("/QuanComment/release", requestMap, new HttpObjectUtils.OnHttpListener<CommentInfo>() {
            @Override
            public void onSuccess(CommentInfo resultInfo) {
                // Success is judged by a non-empty new_id in the payload, not by a status code; a
                // missing data object counts as failure.
                if (resultInfo.data != null && !TextUtils.isEmpty(resultInfo.data.new_id)) {
                    ToastUtil.showToast(UIUtil.getContext(), "评论成功");
                    // Calls the page's getNewComment JavaScript function so the web view refreshes
                    // its comment list.
                    webView.loadUrl("javascript:getNewComment()");
                    // After clearing the input, the new comment is shown as a danmaku. The
                    // activity argument must be an InformationDetailActivity, or the cast throws
                    // inside the callback.
                    etComment.setText("");
                    ((InformationDetailActivity) activity).addDanmaku(resultInfo.data.comment);
                } else {
                    ToastUtil.showToast(UIUtil.getContext(), "评论失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(UIUtil.getContext(), "评论失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 提交资讯的评论请求
    public static Callback.Cancelable doInformationComment(long categoryId,
                                                           final EditText etComment, String comment, final WebView webView) {
        // Article comment: the article id is sent as "tid", and the call uses the
        // doObjectWithSignJsonPost2 variant.
        HttpObjectUtils<CommentInfo> httpObjectUtils = new HttpObjectUtils<>(CommentInfo.class);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("tid", String.valueOf(categoryId));
        requestMap.put("user_id", (String) SPUtils.get(UIUtil.getContext(), "user_id", ""));
        requestMap.put("comment", comment);
        return httpObjectUtils.doObjectWithSignJsonPost2("/ArticleComment/release", requestMap, new HttpObjectUtils.OnHttpListener<CommentInfo>() {
            @Override
            public void onSuccess(CommentInfo resultInfo) {
                // Same new_id success rule as the MengQuan comment. Unlike that method, it adds no
                // danmaku, so no activity is needed.
                if (resultInfo.data != null && !TextUtils.isEmpty(resultInfo.data.new_id)) {
                    ToastUtil.showToast(UIUtil.getContext(), "评论成功");
                    etComment.setText("");
                    // Clears the input, then asks the page's JavaScript to load the new comment.
                    webView.loadUrl("javascript:getNewComment()");
                } else {
                    ToastUtil.showToast(UIUtil.getContext(), "评论失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and failed responses show the same comment-failure toast.
                ToastUtil.showToast(UIUtil.getContext(), "评论失败");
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
     * Hits the same /Article/index endpoint as loadEditorData but parses the reply as
     * InformationDetailImgList. Subscribers tell the two results apart by event type, and each
     * failure has its own error tag.
     */
    public static void loadImgsData(long categoryId) {
        HttpObjectUtils<InformationDetailImgList> objectUtils = new HttpObjectUtils<>(InformationDetailImgList.class);
        Map<String, String> map = new HashMap<>();
        map.put("article_id", String.valueOf(categoryId));
        objectUtils.doObjectPost("/Article/index", map, new HttpObjectUtils.OnHttpListener<InformationDetailImgList>() {
            @Override
            public void onSuccess(InformationDetailImgList resultInfo) {
                // The parsed image list is posted as-is for the activity's subscriber.
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure tag lets the screen handle a missing image list separately from
                // editor-data errors.
                EventBus.getDefault().post(new CommonMsg("INFORMATION_DETAIL_LOAD_IMG_LIST_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 加载举报对象的类型
    public static void loadReportTypeData() {
        // The report-type list needs no parameters, so an empty raw map is sent.
        HttpObjectUtils<ReportTypeInfo> httpObjectUtils = new HttpObjectUtils<>(ReportTypeInfo.class);
        httpObjectUtils.doObjectWithSignJsonMJPost("/ReportType/getList", new HashMap(), new HttpObjectUtils.OnHttpListener<ReportTypeInfo>() {
            @Override
            public void onSuccess(ReportTypeInfo resultInfo) {
                // Subscribers receive the ReportTypeInfo by type; a failed request posts nothing.
                EventBus.getDefault().post(resultInfo);
            }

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

    // 领取分享的奖励:
    public static void getReward(int type, long articleId) {
        // Asks the server to grant a share reward for the given type and article; it is skipped
        // when no user is logged in.
        HttpObjectUtils<InformationShareReward> httpObjectUtils = new HttpObjectUtils<>(InformationShareReward.class);
        Map<String, String> paramMap = new HashMap<>();
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("user_id", userId);
            paramMap.put("type", String.valueOf(type));
            paramMap.put("article_id", String.valueOf(articleId));
            // The parsed InformationShareReward is discarded and every callback is empty, so the
            // caller learns nothing about the outcome.
            httpObjectUtils.doObjectWithSignJsonMJPost("/ShareRecord/reward", paramMap, new HttpObjectUtils.OnHttpListener<InformationShareReward>() {
                @Override
                public void onSuccess(InformationShareReward resultInfo) {

                }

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
    }

}
