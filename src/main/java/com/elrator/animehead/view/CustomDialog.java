/*
 * A dialog with a title, a message and up to two buttons, built through a fluent Builder that
 * collects texts and listeners and creates the dialog only in show(). The dialog_custom layout
 * must contain the title, message and two button ids that show() looks up. When clicked, each
 * button calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then
 * dismisses.
 */
package com.elrator.animehead.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrator.animehead.R;

/**
 * 通用提示对话框: 标题、内容和取消/确定按钮, 用法同AlertDialog.Builder
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The NoTitleBarDialog style applies to every instance, including ones created outside the
        // Builder.
        super(context, R.style.NoTitleBarDialog);
    }

    public static class Builder {
        private Context mContext;
        /**
         * The dialog is cancelable by default, so Back closes it without either listener running
         * unless this is set to false.
         */
        private boolean mCancelable = true;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog show() {
            // A new dialog is built on each call to show, so one Builder can show several
            // independent dialogs.
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setContentView(R.layout.dialog_custom);
            dialog.setCancelable(mCancelable);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(mTitle);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(mMessage);
            initButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            initButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.show();
            return dialog;
        }

        /**
         * 没设置文字的按钮隐藏; 点击后先回调再关闭对话框, 同AlertDialog
         */
        private void initButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button, and any listener passed with it is never attached.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismissal always follows the listener call, so a button with a null listener
                    // still closes the dialog.
                    dialog.dismiss();
                }
            });
        }
    }
}
