/*
 * Posts a signed parameter object, serialised by its own toJson, as a single body field to one of
 * two fixed hosts, then converts the JSON reply into an instance of the constructor's class for an
 * OnSignListener. Each call stores its listener in the shared mHttpListener field, which the
 * callback reads when the reply arrives, so one instance serves one outstanding request at a time.
 * Replies are handled by the same rules as HttpObjectUtils' callback, except that only
 * response_code is read.
 */
package com.elrator.animehead.http;

import android.text.TextUtils;

import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.myextends.MyCommonCallback;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpSignUtils<T> {

    private final Class<T> mEntityClass;

    public HttpSignUtils(Class<T> cls) {
        this.mEntityClass = cls;
    }


    public void doObjectPost(String url, MyBaseParamWithSignInfo paramWithSignInfo, OnSignListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params = new RequestParams("http://www.service.example/banban" + url);
        // The whole JSON payload goes in one body parameter with an empty name; paramWithSignInfo
        // must be non-null because toJson is called before sending.
        params.addBodyParameter("", paramWithSignInfo.toJson());
        x.http().post(params, new HttpRequestCallBack());
    }

    /**
     * Differs from doObjectPost only in posting to the base URL that HttpObjectUtils' unsigned
     * requests use.
     */
    public void doObjectPostBan(String url, MyBaseParamWithSignInfo paramWithSignInfo, OnSignListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params = new RequestParams("http://a.service.example/banban" + url);
        params.addBodyParameter("", paramWithSignInfo.toJson());
        x.http().post(params, new HttpRequestCallBack());
    }

    /**
     * Same host, body and reply handling as doObjectPost.
     */
    public void doObjectPostString(String url, MyBaseParamWithSignInfo paramWithSignInfo, OnSignListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params = new RequestParams("http://www.service.example/banban" + url);
        params.addBodyParameter("", paramWithSignInfo.toJson());
        x.http().post(params, new HttpRequestCallBack());
    }


    /**
     * Only onSuccess and onError are overridden here, and OnSignListener has no cancel or finish
     * methods to receive anything else.
     */
    private class HttpRequestCallBack extends MyCommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.e(result);
            Logger.json(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int response_code = -1;//默认值
                if (jsonObject.has("response_code")) {
                    response_code = jsonObject.getInt("response_code");
                } else {
                    T baseBean = mEntityClass.newInstance();
                    mHttpListener.onSuccess(baseBean);
                    return;
                }
                // A missing data key throws a checked JSONException, which the catch reports
                // through onError.
                String data = jsonObject.getString("data");

                if (jsonObject.has("exMessage")) {
                    //错误校验返回格式
                    ToastUtil.showToast(UIUtil.getContext(), jsonObject.getString("exMessage"));
                    T baseBean = mEntityClass.newInstance();
                    mHttpListener.onSuccess(baseBean);
                } else if (TextUtils.isEmpty(data) || "[]".equals(data) || "none".equalsIgnoreCase(data)) {
                    if (response_code == HttpConstants.MengjiongStatusCode.SUCCESS || response_code == HttpConstants.ManLooStatusCode.SUCCESS) {
                        //返回字段为data为空字段为none，但解析成功，返回空对象
                        T baseBean = mEntityClass.newInstance();
                        mHttpListener.onSuccess(baseBean);
                    } else if (response_code == HttpConstants.MengjiongStatusCode.ERROR) {
                        T baseBean = mEntityClass.newInstance();
                        mHttpListener.onSuccess(baseBean);
                    } else {
                        T baseBean = GsonUtils.parseJsonToBean(result, mEntityClass);
                        mHttpListener.onSuccess(baseBean);
                    }
                } else {
                    T baseBean = GsonUtils.parseJsonToBean(result, mEntityClass);
                    mHttpListener.onSuccess(baseBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 回复解析失败才回调 onError; 监听器自己抛出的运行时异常不算请求失败
                if (!(e instanceof RuntimeException) || e instanceof JsonParseException) {
                    mHttpListener.onError(e, false);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mHttpListener.onError(ex, isOnCallback);
        }

    }

    public OnSignListener<T> mHttpListener;

    public interface OnSignListener<T> {
        void onSuccess(T t);

        void onError(Throwable ex, boolean isOnCallback);
    }


}
