/* Replacement for the unserved Youku uploader SDK: only the members the app calls. */
package com.youku.uploader;

import org.json.JSONObject;

/**
 * 上传结果回调，都在主线程调用。
 */
public interface IUploadResponseHandler {

    void onStart();

    void onProgressUpdate(int percent);

    void onSuccess(JSONObject response);

    void onFailure(JSONObject errorResponse);

    void onFinished();
}
