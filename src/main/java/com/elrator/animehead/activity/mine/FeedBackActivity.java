/*
 * Collects free-text feedback and posts it to the "/Feedback/release" endpoint. initData injects
 * the annotated views and turns the base title bar's right text view into a submit button.
 * initEvent wires that button and a text watcher that keeps a remaining-characters counter in step
 * with the input. A click trims the input and rejects empty text with a toast; otherwise it shows
 * the progress bar and sends the request. A response carrying data closes the screen, while an
 * error hides the progress bar and keeps the typed text in place.
 */
package com.elrator.animehead.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.http.mine.FeedbackParamInfo;
import com.elrator.animehead.domain.mine.setting.FeedbackResultInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.MyEditTextTextWatcher;
import com.elrator.animehead.view.PreventDoubleClickListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedBackActivity extends SimpleBaseActivity {

    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.et_feedback)
    private EditText mEtFeedback;
    @ViewInject(R.id.tv_input_length)
    private TextView mTvInputLength;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initData() {
        super.initData();
        mTvRight.setVisibility(View.VISIBLE);
        // Injection must run before mTvInputLength is used on the next line, because the
        // @ViewInject fields are unset until then.
        x.view().inject(this);
        mTvRight.setText("提交");
        mTvInputLength.setText("您还可以输入300个字");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvRight.setOnClickListener(mClickListener);
        mEtFeedback.addTextChangedListener(new MyEditTextTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Reads the whole field instead of using count, so the counter always reflects the
                // total length after an edit; with 12 characters typed it shows 300 - 12 = 288.
                int length = mEtFeedback.getText().length();
                mTvInputLength.setText("您还可以输入" + (300 - length) + "个字");
            }
        });
    }

    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            // Only the tv_right id is handled, and any other id falls through the switch with no
            // action.
            switch (v.getId()) {
                case R.id.tv_right:
                    String feedbackMsg = mEtFeedback.getText().toString().trim();

                    if (StringUtils.isEmpty(feedbackMsg)) {
                        ToastUtil.showToast(mActivity,"输入的内容不能为空");
                    } else {
                        doFeedback(feedbackMsg);
                    }
                    break;
            }
        }
    };

    private void doFeedback(String feedbackMsg) {

        mProgressBar.setVisibility(View.VISIBLE);

        HttpSignUtils<FeedbackResultInfo> httpSignUtils = new HttpSignUtils<>(FeedbackResultInfo.class);

        FeedbackParamInfo feedbackInfo = new FeedbackParamInfo("/Feedback/release", feedbackMsg);

        // The same path goes both into the parameter object and into the request call. The class
        // given to the HttpSignUtils constructor matches the type delivered to onSuccess.
        httpSignUtils.doObjectPost("/Feedback/release", feedbackInfo, new HttpSignUtils.OnSignListener<FeedbackResultInfo>() {
            @Override
            public void onSuccess(FeedbackResultInfo result) {
                // Success is judged by a non-null data field. Only then is the progress bar
                // hidden, the toast shown and the activity finished.
                if (result != null && result.data != null) {
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mActivity,"提交成功");
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showToast(mActivity,"提交失败");
            }
        });

    }

}
