/*
 * A 60-second timer with one-second ticks that locks a verification-code button and shows the
 * remaining seconds; the caller must call start().
 */
package com.elrator.animehead.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取短信验证码按钮的 60 秒倒计时：计时中不可点、显示剩余秒数
 */
public class CountTimerUtils extends CountDownTimer {
    private TextView mButton;
    private int mNormalColor;
    private int mCountingColor;

    /**
     * @param normalColor   可点击时的文字颜色
     * @param countingColor 倒计时中的文字颜色
     */
    public CountTimerUtils(TextView button, int normalColor, int countingColor) {
        super(60 * 1000, 1000);
        mButton = button;
        mNormalColor = normalColor;
        mCountingColor = countingColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setTextColor(mCountingColor);
        // The count rounds up: 59,400 ms left shows 60 and 1,200 ms shows 2, so the label never
        // reads 0 before onFinish.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setClickable(true);
        mButton.setTextColor(mNormalColor);
        mButton.setText("重新获取验证码");
    }
}
