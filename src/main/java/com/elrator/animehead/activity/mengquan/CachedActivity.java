/*
 * Shows one centered text view carrying the cached label. The view is built in code with no layout
 * resource and has no other behaviour.
 */
package com.elrator.animehead.activity.mengquan;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elrator.animehead.base.BaseActivity;

/**
 * 优酷视频已缓存界面(优酷播放器配置里的下载页), 只显示标题
 */
public class CachedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText("已缓存");
        setContentView(tvTitle);
    }
}
