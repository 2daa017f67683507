/*
 * Sends requests through xUtils to two fixed hosts or a caller-supplied URL, with a 60-second
 * connect timeout. For the OnHttpListener overloads it turns the JSON reply into an instance of
 * the constructor's class. Signed variants pass the caller's map through doSign, which adds time
 * and sign entries, before copying it into the request, so those entries are sent with the rest.
 * Overloads taking a Callback.CommonCallback give it straight to xUtils and skip
 * HttpObjectCallBack's reply handling. The others store their listener in the shared mHttpListener
 * field, which is read when the reply arrives, so each instance serves one outstanding request at
 * a time.
 */
package com.elrator.animehead.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpObjectUtils<T> {

    private static final int REQUEST_METHOD_GET = 1;
    private static final int REQUEST_METHOD_POST = 2;
    private final Class<T> mEntityClass;

    public HttpObjectUtils(Class<T> cls) {
        this.mEntityClass = cls;
    }


    public Callback.Cancelable doObjectPost(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = new RequestParams("http://a.service.example/banban" + url);
        // 60 * 1000 milliseconds is a 60-second connect timeout; the signed variants set the same
        // value after doSign returns.
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_POST);
        return x.http().post(params1, new HttpObjectCallBack());
    }

    public Callback.Cancelable doObjectPost(String url, OnHttpListener<T> onHttpListener) {
        return doObjectPost(url, null, onHttpListener);
    }

    /**
     * Requires a non-null, mutable params map because doSign writes into it. The body is sent as
     * JSON, and the reply goes to the caller's callback untouched.
     */
    public Callback.Cancelable doObjectWithSignJsonPost(String url, Map<String, String> params, Callback.CommonCallback<T> httpListener) {
        RequestParams params1 = doSign("http://a.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMapAsJson(params, params1);
        return x.http().post(params1, httpListener);
    }

    /**
     * Sends a DELETE with the signed parameters, time and sign included, on the query string
     * rather than in a body.
     */
    public Callback.Cancelable doObjectWithSignDelete(String url, Map<String, String> params, Callback.CommonCallback<T> httpListener) {
        RequestParams params1 = doSign("http://a.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_GET);
        return x.http().request(HttpMethod.DELETE, params1, httpListener);
    }


    /**
     * Same signed JSON POST as doObjectWithSignJsonPost, but the reply is parsed by
     * HttpObjectCallBack for the stored OnHttpListener.
     */
    public Callback.Cancelable doObjectWithSignJsonPost2(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = doSign("http://a.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMapAsJson(params, params1);
        return x.http().post(params1, new HttpObjectCallBack());
    }

    /**
     * Signed JSON POST to the www host; the overload below takes a raw string callback and
     * bypasses reply parsing.
     */
    public Callback.Cancelable doObjectWithSignJsonMJPost(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = doSign("http://www.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMapAsJson(params, params1);
        return x.http().post(params1, new HttpObjectCallBack());
    }

    public Callback.Cancelable doObjectWithSignJsonMJPost(String url, Map<String, String> params, Callback.CommonCallback<String> onHttpListener) {
        RequestParams params1 = doSign("http://www.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMapAsJson(params, params1);
        return x.http().post(params1, onHttpListener);
    }

    public Callback.Cancelable doObjectWithSignMJPost(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = doSign("http://www.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_POST);
        return x.http().post(params1, new HttpObjectCallBack());
    }

    public Callback.Cancelable doObjectWithSignMJPost(String url, Map<String, String> params, Callback.CommonCallback<String> onHttpListener) {
        RequestParams params1 = doSign("http://www.service.example/banban", url, params);
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_POST);
        return x.http().post(params1, onHttpListener);
    }

    /**
     * Builds the URL and adds time (current Unix seconds) and sign to params, changing the
     * caller's map. It does not copy params into the request, so callers must run iteratorMap or
     * iteratorMapAsJson afterwards. url must start with one character to drop, normally '/', and
     * hold at least two path segments: '/user/login' splits into [user, login], which become the
     * cName and aName passed to encrypt. A single segment throws ArrayIndexOutOfBoundsException,
     * and a null map throws NullPointerException.
     */
    @NonNull
    private RequestParams doSign(String baseUrl, String url, Map<String, String> params) {
        RequestParams params1 = new RequestParams(baseUrl + url);
        String[] strings = url.substring(1, url.length()).split("/");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("time", time);
        params.put("sign", encrypt(strings[0], strings[1], time));
        return params1;
    }

    public Callback.Cancelable doObjectNormalPost(String url, Map<String, String> params, Callback.CommonCallback<T> onHttpListener) {
        RequestParams params1 = new RequestParams("http://a.service.example/banban" + url);
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_POST);
        return x.http().post(params1, onHttpListener);
    }

    public Callback.Cancelable doObjectGet(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = new RequestParams("http://a.service.example/banban" + url);
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_GET);
        return x.http().get(params1, new HttpObjectCallBack());
    }

    public Callback.Cancelable doObjectGet(String url, OnHttpListener<T> outerHttpListener) {
        return doObjectGet(url, null, outerHttpListener);
    }

    public Callback.Cancelable doOwnUrlObjectGet(String ownUrl, OnHttpListener<T> outerHttpListener) {
        return doOwnUrlObjectGet(ownUrl, null, outerHttpListener);
    }

    public Callback.Cancelable doOwnUrlObjectGet(String ownUrl, Map<String, String> params, OnHttpListener<T> outerHttpListener) {
        this.mHttpListener = outerHttpListener;
        RequestParams params1 = new RequestParams(ownUrl);
        params1.setConnectTimeout(60 * 1000);
        iteratorMap(params, params1, REQUEST_METHOD_GET);
        return x.http().get(params1, new HttpObjectCallBack());
    }


    /**
     * Copies every entry into the request as a query parameter or a form body field, depending on
     * requestMethod. Any other requestMethod value adds nothing, and a null map is ignored.
     */
    private void iteratorMap(Map<String, String> params, RequestParams params1, int requestMethod) {
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                if (requestMethod == REQUEST_METHOD_GET)
                    params1.addQueryStringParameter(key, value);
                else if (requestMethod == REQUEST_METHOD_POST)
                    params1.addBodyParameter(key, value);
            }
        }
    }


    private void iteratorMapAsJson(Map<String, String> params, RequestParams params1) {
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                // JSON content mode is switched on only when at least one entry exists, so an
                // empty or null map leaves an ordinary form request.
                params1.setAsJsonContent(true);
                params1.addBodyParameter(key, value);
            }
        }
    }


    /**
     * Turns the raw reply into a T for the stored listener. Whenever the reply carries no usable
     * data it delivers an empty instance from mEntityClass.newInstance(), which requires T to have
     * an accessible no-argument constructor.
     */
    private class HttpObjectCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            LogUtil.e(result);
            Logger.json(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The status comes from response_code, or else from msg, which must then be an
                // integer or getInt throws and the catch reports onError. A reply with neither key
                // is treated as success with an empty instance, and no data field is read.
                int response_code = -1;//默认值
                if (jsonObject.has("response_code")) {
                    response_code = jsonObject.getInt("response_code");
                } else if (jsonObject.has("msg")) {
                    response_code = jsonObject.getInt("msg");
                } else {
                    T baseBean = mEntityClass.newInstance();
                    mHttpListener.onSuccess(baseBean);
                    return;
                }
                // getString throws JSONException when data is missing; since that exception is
                // checked, it reaches the listener through onError.
                String data = jsonObject.getString("data");

                // exMessage takes precedence over the status code: the message is shown as a
                // toast, and the listener still gets onSuccess with an empty instance rather than
                // onError.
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
                        // Unlisted codes parse the whole reply, not just data, into T, so the
                        // bean's fields map to the top-level keys.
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

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mHttpListener.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            mHttpListener.onFinished();
        }
    }

    /**
     * Shared by all requests from this instance and overwritten by each OnHttpListener overload;
     * the CommonCallback overloads leave it unchanged.
     */
    public OnHttpListener<T> mHttpListener;

    /**
     * Nested listener distinct from the top-level OnHttpListener class; every method must be
     * implemented.
     */
    public interface OnHttpListener<T> {
        void onSuccess(T t);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

    // Double MD5 over digits picked from the reversed timestamp, interleaved with controller and action names
    public static String encrypt(String cName, String aName, String timeString) {
        // timeString must have at least five characters. Tracing '1234567890': reversed it is
        // '0987654321', so part1 = '0', part2 = '98' and part3 = '6', with index 3 skipped. Then
        // cName 'user' and aName 'login' give '0user98login6', whose MD5 result is hashed again.
        StringBuffer stringBuffer = new StringBuffer(timeString);
        StringBuffer stringBuffer1 = stringBuffer.reverse();
        String part1 = stringBuffer1.substring(0, 1);
        String part2 = stringBuffer1.substring(1, 3);
        String part3 = stringBuffer1.substring(4, 5);
        String part00 = part1 + cName + part2 + aName + part3;
        String md5Part00 = MD5.md5(part00);
        return MD5.md5(md5Part00);
    }

}
