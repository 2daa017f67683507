/*
 * Opens RelatePlayListActivity with an empty selection and waits for the hot-role tags to load. It
 * then measures the TagFlowLayout at a narrower exact width and checks that the tags wrap: no tag
 * crosses the right edge, each new row starts left of the tag before it, there is more than one
 * row, and the height fits all the rows.
 */
package com.elrator.animehead;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elrator.animehead.activity.family.RelatePlayListActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The role picker's hot roles wrap into rows that fit the width (flow layout replacement). */
public class RoleTagsFlowTest extends ServerTestBase {

    @Test
    public void hotRoleTagsBreakIntoRowsWithinTheWidth() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatePlayListActivity.class)
                .putParcelableArrayListExtra("SELECTED_PLAY", new ArrayList<>());
        RelatePlayListActivity a = Robolectric.buildActivity(RelatePlayListActivity.class, intent).setup().get();
        TagFlowLayout hot = a.findViewById(R.id.tvl_hot);
        // Waits, idling the main looper, until the loaded hot roles have become child views.
        waitUntil(() -> hot.getChildCount() > 3);
        // 不限宽时排成一行; 取一半宽度(至少容得下最宽的标签)
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        hot.measure(unspecified, unspecified);
        int widest = 0;
        for (int i = 0; i < hot.getChildCount(); i++) {
            widest = Math.max(widest, hot.getChildAt(i).getMeasuredWidth());
        }
        // Half the single-row width, but never less than the widest tag plus 40 px, so every tag
        // still fits. Example: a natural width of 900 and a widest tag of 120 give 450.
        int width = Math.max(widest + 40, hot.getMeasuredWidth() / 2);
        hot.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        hot.layout(0, 0, width, hot.getMeasuredHeight());
        int rows = 1;
        for (int i = 0; i < hot.getChildCount(); i++) {
            View tag = hot.getChildAt(i);
            assertTrue(tag.getRight() <= width);
            // A larger top than the previous tag's means a new row has begun.
            if (i > 0 && tag.getTop() > hot.getChildAt(i - 1).getTop()) {
                rows++;
                // 新的一行从左边开始
                assertTrue(tag.getLeft() < hot.getChildAt(i - 1).getLeft());
            }
        }
        assertTrue(rows > 1);
        // Every row must be at least as tall as the first tag.
        assertTrue(hot.getMeasuredHeight() >= rows * hot.getChildAt(0).getMeasuredHeight());
    }
}
