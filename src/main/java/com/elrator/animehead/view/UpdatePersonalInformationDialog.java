/*
 * A bottom-anchored dialog that spans the full screen width, with a title and an editable text
 * field. Both of its buttons report to one caller-supplied listener. The constructor stores the
 * title and a change type, and onCreate inflates the layout, sets the title and sizes the window.
 * setDialogOnClickListener attaches the listener to the confirm and cancel views, which are only
 * looked up in onCreate, so it must be called after the dialog has been created (for example after
 * show()), or it throws a NullPointerException.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elrator.animehead.R;

public class UpdatePersonalInformationDialog extends Dialog {

    private final String mTitle;
    private PreventDoubleClickListener mListener;
    private Activity mActivity;
    private TextView mTvTitle;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    /**
     * Public, so callers can read the entered text straight from the dialog after creation.
     */
    public EditText mEtContent;
    private InputMethodManager mImm;
    /**
     * Set once from the constructor and never read inside this class; it is exposed for callers to
     * read back.
     */
    public final int mChangeType;

    /**
     * 设置按钮的点击事件
     */
    public void setDialogOnClickListener(PreventDoubleClickListener listener) {
        // A null listener is ignored, and any listener bound earlier stays attached.
        if (listener != null) {
            mListener = listener;
            initEvent();
        }
    }

    public UpdatePersonalInformationDialog(Activity activity, String title, int changeType) {
        super(activity, R.style.NoTitleBarDialog);
        mActivity = activity;
        mTitle = title;
        mChangeType = changeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initEvent() {
        mTvConfirm.setOnClickListener(mListener);
        mTvCancel.setOnClickListener(mListener);
    }

    private void initView() {
        setContentView(R.layout.dialog_update_personal_info);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvTitle.setText(mTitle);
        initDialogParams();
    }

    public void initDialogParams() {
        //设置对话框位置
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.BOTTOM;
        // The width is the full display width in pixels, so with BOTTOM gravity the dialog covers
        // the bottom edge; setAttributes is what applies the changed params to the window.
        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
    }
}
