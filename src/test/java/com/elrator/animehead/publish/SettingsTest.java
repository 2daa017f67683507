package com.elrator.animehead.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.GeneralSettingsActivity;
import com.elrator.animehead.fragment.main.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends ServerTestBase {

    @Test
    public void settingsFromMineTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_main_mine).performClick();
        waitUntil(() -> true);
        Fragment mine = main.get().getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        android.support.v7.widget.RecyclerView rv = mine.getView().findViewById(R.id.recycleview);
        rv.scrollToPosition(9);
        waitUntil(() -> findText(rv, "设置") != null);
        View item = findText(rv, "设置");
        System.out.println(rv.getChildCount()+" "+item.getParent());
        ((View) item.getParent()).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        System.out.println(next);
        ActivityController<GeneralSettingsActivity> set = Robolectric.buildActivity(GeneralSettingsActivity.class, next).setup();
        System.out.println(((TextView) set.get().findViewById(R.id.miv_current_version).findViewById(R.id.tv_content)).getText());
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
