/*
 * Inflates every file in the layout resource folder under AppTheme. Each failure is collected with
 * the layout's name, so one run reports every broken layout instead of stopping at the first.
 */
package com.elrator.animehead;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout the app ships inflates under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory, so the test must run from the module
        // root.
        File[] files = new File("src/main/res/layout").listFiles();
        StringBuilder failed = new StringBuilder();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // The id is looked up by file name. A file with no matching resource gives id 0, and
            // the resulting inflate exception is recorded like any other failure.
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                // <merge> 布局只能挂到父布局上, 所以都挂上
                assertNotNull(inflater.inflate(id, new FrameLayout(context), true));
            } catch (RuntimeException e) {
                failed.append(name).append(": ").append(e).append('\n');
            }
        }
        if (failed.length() > 0) {
            fail(failed.toString());
        }
    }
}
