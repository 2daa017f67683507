package com.elrator.animehead.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 4: home. */
public class HomeTest extends ServerTestBase {

    @Test
    public void homeShowsBannerKeywordsAndSections() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PullToRefreshListView lv = activity.findViewById(R.id.lv_main_home);
        waitUntil(() -> lv.getRefreshableView().getAdapter() != null && lv.getRefreshableView().getAdapter().getCount() > 5);
        ListAdapter a = lv.getRefreshableView().getAdapter();
        System.err.println("count " + a.getCount());
        TextView kw = activity.findViewById(R.id.tv_home_center_1);
        waitUntil(() -> kw.getText().length() > 0);
        System.err.println("kw " + kw.getText() + " banner " + ((TextView) activity.findViewById(R.id.tv_banner_desc)).getText()
                + " size " + ((TextView) activity.findViewById(R.id.tv_size)).getText());
        controller.pause().stop().destroy();
    }
}
