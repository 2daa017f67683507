/* Plain stand-in for the Alibaba IM (OpenIM) SDK's chat screens, which are not served: it only lets the app's code run. */
package com.alibaba.mobileim.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 会话列表 / 聊天界面的替身：显示 YWIMKit 给的一行文字；会话列表另有每个会话一行，点击打开该会话的界面。
 */
public class ImStandInActivity extends Activity {

    public static final String EXTRA_TEXT = "IM_STAND_IN_TEXT";
    public static final String EXTRA_ROWS = "IM_STAND_IN_ROWS";
    public static final String EXTRA_ROW_INTENTS = "IM_STAND_IN_ROW_INTENTS";

    /**
     * Rows are plain text with no message input, whereas the SDK's conversation list and chat
     * screens show real messages and let the user send them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
        layout.addView(textView);
        String[] rows = getIntent().getStringArrayExtra(EXTRA_ROWS);
        Parcelable[] intents = getIntent().getParcelableArrayExtra(EXTRA_ROW_INTENTS);
        for (int i = 0; rows != null && i < rows.length; i++) {
            TextView row = new TextView(this);
            row.setText(rows[i]);
            final Intent intent = (Intent) intents[i];
            if (intent != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(intent);
                    }
                });
            }
            layout.addView(row);
        }
        setContentView(layout);
    }
}
