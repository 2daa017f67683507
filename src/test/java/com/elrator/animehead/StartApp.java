/*
 * Builds the launcher activity under Robolectric, lets about three seconds of wall-clock time
 * pass, then walks the visible view tree depth-first and prints every non-empty TextView text on
 * its own indented line. The server replacement comes from ServerTestBase.
 */
package com.elrator.animehead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrator.animehead.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start command (README): the server replacement, then the launcher activity under Robolectric;
 * prints the texts the first screen shows. Not a test: run it by name.
 */
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait condition only reads the clock, so this is a fixed three-second delay that
        // gives the first screen's requests time to finish before it is read.
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
        StringBuilder out = new StringBuilder("First screen shows:\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, so texts inside a gone container are
        // never printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
