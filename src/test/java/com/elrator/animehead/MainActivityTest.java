/*
 * Starts MainActivity against the local server and clicks each bottom tab, then checks that
 * exactly the matching fragment, looked up with its class name as tag, is visible. tabs and types
 * are parallel arrays: index i of one matches index i of the other.
 */
package com.elrator.animehead;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.fragment.main.FamilyDuiZhanFragment;
import com.elrator.animehead.fragment.main.HomeFragment;
import com.elrator.animehead.fragment.main.MengQuanFragment;
import com.elrator.animehead.fragment.main.MineFragment;
import com.elrator.animehead.fragment.main.SubscribeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher activity hosts the five main fragments as tabs. */
public class MainActivityTest extends ServerTestBase {

    @Test
    public void eachTabShowsItsFragmentAndHidesTheOthers() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        int[] tabs = {R.id.rb_main_home, R.id.rb_main_subscribe, R.id.rb_main_mengquan, R.id.rb_main_family,
                R.id.rb_main_mine};
        Class<?>[] types = {HomeFragment.class, SubscribeFragment.class, MengQuanFragment.class,
                FamilyDuiZhanFragment.class, MineFragment.class};
        // 倒序点, 每次都真的切换
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            // A condition that is already true still idles the main looper once, which runs the
            // fragment transaction posted by the click.
            waitUntil(() -> true);
            for (int j = 0; j < types.length; j++) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(types[j].getName());
                // After every click all five fragments are checked, and only the one with j == i
                // may be visible.
                assertEquals(types[j].getSimpleName() + " after tab " + i, i == j, fragment.isVisible());
            }
        }
        controller.pause().stop().destroy();
    }
}
