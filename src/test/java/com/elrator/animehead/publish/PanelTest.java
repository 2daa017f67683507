/*
 * Checks the editing panel in both of its forms. As PanelActivity, it hides the base layout's
 * title bar and shows its own. As PanelDialog built over that activity, it sends its button clicks
 * to a single PreventDoubleClickListener and stays open when back is pressed.
 */
package com.elrator.animehead.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.mengquan.PanelActivity;
import com.elrator.animehead.view.PanelDialog;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 编辑面板, 作为页面 (PanelActivity) 和作为对话框 (PanelDialog). */
public class PanelTest extends ServerTestBase {

    @Test
    public void panelShowsAsScreenAndAsDialog() throws Exception {
        PanelActivity a = Robolectric.buildActivity(PanelActivity.class).setup().get();
        // 基类标题栏藏起, 面板自己的标题栏在上
        View baseTitleBar = ((android.view.ViewGroup) a.findViewById(R.id.base_root)).getChildAt(1);
        assertEquals(View.GONE, baseTitleBar.getVisibility());
        assertEquals("发布", ((TextView) a.findViewById(R.id.tv_publish)).getText().toString());
        assertEquals("存草稿", ((TextView) a.findViewById(R.id.tv_save)).getText().toString());
        assertTrue(a.findViewById(R.id.richEditor).isShown());

        // The dialog is built over the activity opened above.
        PanelDialog dialog = new PanelDialog(a);
        dialog.show();
        final List<Integer> clicked = new ArrayList<>();
        // The listener is set after show() and still receives the clicks.
        dialog.setDialogOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                clicked.add(v.getId());
            }
        });
        dialog.mTvPublish.performClick();
        // Steps.later runs between the two clicks; both ids must then be recorded, in click order.
        Steps.later();
        dialog.mBtnBind.performClick();
        assertEquals(Arrays.asList(R.id.tv_publish, R.id.btn_bind), clicked);
        dialog.onBackPressed();   // 返回键关不掉, 只能点取消
        // Only the cancel button closes the dialog.
        assertTrue(dialog.isShowing());
    }
}
