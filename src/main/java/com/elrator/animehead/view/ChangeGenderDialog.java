/*
 * Dialog pinned to the bottom of the screen with secrecy, man, woman and cancel buttons, all
 * sharing one click listener from the caller, which tells them apart by the clicked view. The
 * buttons exist only after onCreate, so the listener can be attached only once the dialog has been
 * created.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.elrator.animehead.R;

/**
 * @描述:选择性别对话框，固定为底部弹出框。
 */
public class ChangeGenderDialog extends Dialog {

    private Button mBtnSecrecy;
    private Button mBtnMan;
    private Button mBtnWoMan;
    private Activity mActivity;
    private PreventDoubleClickListener mListener;
    private Button mBtnCancel;

    /**
     * Call only after the dialog is shown, so that onCreate has run; before that the button fields
     * are null. A null listener is ignored and keeps any listener set earlier.
     */
    public void setDialogOnClickListener(PreventDoubleClickListener listener) {
        if (listener != null) {
            this.mListener = listener;
            initEvent();
        }
    }

    public ChangeGenderDialog(Activity activity) {
        super(activity, R.style.NoTitleBarDialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initEvent() {
        mBtnSecrecy.setOnClickListener(mListener);
        mBtnMan.setOnClickListener(mListener);
        mBtnWoMan.setOnClickListener(mListener);
        mBtnCancel.setOnClickListener(mListener);
    }

    private void initView() {
        setContentView(R.layout.dialog_change_gender);
        initDialogParams();

        mBtnSecrecy = (Button) findViewById(R.id.btn_secrecy);
        mBtnMan = (Button) findViewById(R.id.btn_man);
        mBtnWoMan = (Button) findViewById(R.id.btn_woman);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
    }

    /**
     * Called from initView right after setContentView. It sets the window gravity to bottom and
     * the width to the full display width, so the dialog spans the screen edge to edge.
     */
    public void initDialogParams() {
        Display display = mActivity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;//下面
        lp.width = display.getWidth(); //宽度为屏幕的宽
        dialogWindow.setAttributes(lp);
    }
}
