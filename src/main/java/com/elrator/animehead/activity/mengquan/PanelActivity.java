/*
 * Opens a screen that shows the dialog_editor_panel layout with the base activity's title bar
 * hidden.
 */
package com.elrator.animehead.activity.mengquan;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;

public class PanelActivity extends SimpleBaseActivity{
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.dialog_editor_panel;
    }

    @Override
    protected void initData() {
        super.initData();
        hideTitleBar();
    }
}
