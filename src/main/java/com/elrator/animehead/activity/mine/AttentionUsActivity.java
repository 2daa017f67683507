/*
 * Shows a static screen from the activity_attention_us layout and sets its title after the base
 * class finishes its own setup.
 */
package com.elrator.animehead.activity.mine;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;

public class AttentionUsActivity extends SimpleBaseActivity {


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_attention_us;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("关注我们");
    }
}
