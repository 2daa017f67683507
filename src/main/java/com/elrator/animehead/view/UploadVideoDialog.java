/*
 * A centered progress dialog that starts uploading a local video through YoukuUploader as soon as
 * it is created. onCreate looks up the views, then initData gets the uploader and calls doUpload,
 * then the cancel button is wired. The upload callbacks drive the progress bar and label. On
 * success they pass the returned video id to MengQuanPresenter.publishVideo; on success or failure
 * they dismiss the dialog. The cancel button and the back key both end in cancelAndDismiss.
 */
package com.elrator.animehead.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.domain.main.publish.MediaItemInfo;
import com.elrator.animehead.pesenter.home.HomeFragmentPresenter;
import com.elrator.animehead.pesenter.mengquan.MengQuanPresenter;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.orhanobut.logger.Logger;
import com.youku.uploader.IUploadResponseHandler;
import com.youku.uploader.YoukuUploader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoDialog extends Dialog {

    private Activity mActivity;
    private MediaItemInfo mMediaItemInfo;
    private ProgressBar progressBar;
    private TextView percent;
    private YoukuUploader uploader;
    /**
     * Routes clicks through PreventDoubleClickListener; only the cancel view's id triggers an
     * action, and any other id falls to the empty default.
     */
    PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View view) {
            super.onMyOnClick(view);
            switch (view.getId()) {
                case R.id.cancel:
                    doCancel();
                    break;
                default:
                    break;
            }
        }
    };

    public UploadVideoDialog(Activity activity, MediaItemInfo mediaItemInfo) {
        super(activity, R.style.NoTitleBarDialog);
        mActivity = activity;
        mMediaItemInfo = mediaItemInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Order matters: the upload callbacks write to progressBar and percent, so initView must
        // have looked them up before doUpload starts.
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.dialog_upload_video);
        initDialogParams();
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        percent = (TextView) findViewById(R.id.percent);
    }

    private void initData() {
        uploader = YoukuUploader.getInstance("YOUR_YOUKU_CLIENT_ID", "YOUR_YOUKU_CLIENT_SECRET", mActivity);
        doUpload();
    }

    private void initEvent() {
        findViewById(R.id.cancel).setOnClickListener(mClickListener);
    }

    private void doCancel() {
        cancelAndDismiss();
    }

    @Override
    public void onBackPressed() {
        // The upload is cancelled after the default back handling has run; cancelAndDismiss calls
        // dismiss again regardless.
        super.onBackPressed();
        cancelAndDismiss();
    }

    // cancel the progress
    private void cancelAndDismiss() {
        // Progress and label are reset only when cancel() reports true; dismiss runs in every
        // case.
        if (uploader.cancel()) {
            progressBar.setProgress(0);
            percent.setText("");
        }
        dismiss();
    }

    private void doUpload() {
        HashMap<String, String> clientInfo = new HashMap<>();
        String youkuToken = (String) SPUtils.get(mActivity, "YOUKU_ACCESS_TOKEN", "");
        // With no stored token, the code asks HomeFragmentPresenter for one and reads the same key
        // again. If that read is still empty, a fixed literal token goes into clientInfo instead.
        if (TextUtils.isEmpty(youkuToken)) {
            HomeFragmentPresenter.getYoukuToken();
            youkuToken = (String) SPUtils.get(mActivity, "YOUKU_ACCESS_TOKEN", "");
        }
        if (TextUtils.isEmpty(youkuToken)) {
            clientInfo.put("access_token", "YOUR_YOUKU_ACCESS_TOKEN");
        } else {
            clientInfo.put("access_token", youkuToken);
        }


        // The title comes from the media name, the tags are fixed, and file_name is taken from
        // mMediaItemInfo.data.
        HashMap<String, String> videoInfo = new HashMap<>();
        videoInfo.put("title", mMediaItemInfo.name);
        videoInfo.put("tags", "萌囧,萌圈");
        videoInfo.put("file_name", mMediaItemInfo.data);
        uploader.upload(clientInfo, videoInfo, new IUploadResponseHandler() {

            @Override
            public void onStart() {
                // Sets the bar to 6 so it shows some progress while the label reads the waiting
                // text.
                progressBar.setProgress(6);
                percent.setText("等待中");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // If video_id is missing, the JSONException is only printed, and the dialog
                    // stays open because dismiss is skipped.
                    String videoId = response.getString("video_id");
                    Logger.e("videoId ---> " + videoId);
                    MengQuanPresenter.publishVideo(mActivity, mMediaItemInfo.name, videoId, mMediaItemInfo.play);

                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressUpdate(int percentValue) {
                // Values of 10 or below are ignored, so the bar stays at the 6 from onStart. For
                // example, 8 changes nothing, while 35 sets the bar to 35 and the label to "35%".
                if (percentValue > 10) {
                    progressBar.setProgress(percentValue);
                    percent.setText(percentValue + "%");
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(JSONObject errorResponse) {
                // On failure the error JSON is logged, a toast is shown and the dialog is closed.
                Logger.e("upload failed ---> " + String.valueOf(errorResponse));
                ToastUtil.showToast(mActivity, "上传失败");
                dismiss();
            }

            @Override
            public void onFinished() {
                // Only the label changes here; the bar keeps its last reported value.
                percent.setText("完成");
            }
        });

    }

    public void initDialogParams() {
        //设置对话框位置
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER;
        // The width is the display width minus 40dp converted to pixels, split evenly by CENTER
        // gravity. If dip2px gives 120 px for 40dp, a 1080 px display yields 960 px.
        lp.width = d.getWidth() - DensityUtil.dip2px(mActivity, 40); // 宽度
        dialogWindow.setAttributes(lp);
    }
}
