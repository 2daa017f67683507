/* Plain stand-in for the Alibaba IM (OpenIM) SDK's chat screens, which are not served: it only lets the app's code run. */
package com.alibaba.mobileim.stub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 会话列表 / 聊天界面的替身：只显示 YWIMKit 给的一行文字。
 */
public class ImStandInActivity extends Activity {

    public static final String EXTRA_TEXT = "IM_STAND_IN_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
        setContentView(textView);
    }
}
