/*
 * Runs GET or POST requests against a fixed base host plus a relative path and turns the JSON
 * reply into a List of the class given to the constructor. Each call stores its listener in the
 * shared mHttpListener field before sending. The inner callback reads that field when xUtils
 * reports back, so a later call on the same instance redirects the replies of any request still
 * pending.
 */
package com.elrator.animehead.http;

import com.elrator.animehead.utils.GsonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpListUtils<T> {

    private final Class<T> toClass;

    public HttpListUtils(Class<T> cls) {
        this.toClass = cls;
    }

    public void doListPost(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = new RequestParams("http://a.service.example/banban" + url);
        iteratorMap(params, params1);
        // Parameters are added as query-string values even for POST, because iteratorMap only uses
        // addQueryStringParameter.
        x.http().post(params1, new HttpListUtilsCallBack());
    }

    public void ListPost(String url, OnHttpListener<T> httpListener) {
        doListPost(url, null, httpListener);
    }

    public void doListGet(String url, Map<String, String> params, OnHttpListener<T> onHttpListener) {
        this.mHttpListener = onHttpListener;
        RequestParams params1 = new RequestParams("http://a.service.example/banban" + url);
        iteratorMap(params, params1);
        x.http().get(params1, new HttpListUtilsCallBack());
    }

    /**
     * A null map adds nothing, which is how the overloads without params send bare requests.
     */
    private void iteratorMap(Map<String, String> params, RequestParams params1) {
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                params1.addQueryStringParameter(key, value);
            }
        }
    }

    public void doListGet(String url, OnHttpListener<T> listener) {
        doListGet(url, null, listener);
    }

    public class HttpListUtilsCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            // The whole reply body is parsed as a JSON array of toClass, and no status field is
            // checked before the listener gets the list.
            List<T> list = GsonUtils.parseJsonToList(result, toClass);
            mHttpListener.onSuccess(list);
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


    public OnHttpListener<T> mHttpListener;

    public interface OnHttpListener<T> {
        void onSuccess(List<T> list);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

}
