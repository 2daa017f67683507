/*
 * Tests for the subscribe channel in both of its hosts: the subscribe tab inside MainActivity, and
 * SubscribeActivity opened from the mine page. grid waits until a pull-to-refresh grid's adapter
 * holds exactly n items. title builds one cell to read its title. The other subscribe tests reuse
 * both helpers.
 */
package com.elrator.animehead.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.activity.subscribe.SubscribeActivity;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.fragment.main.MineFragment;
import com.elrator.animehead.fragment.main.SubscribeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 订阅频道 (标签页与"我的"页面进入的 SubscribeActivity). */
public class SubscribeChannelTest extends ServerTestBase {

    /** 等到某个网格有 n 项, 返回它 */
    static GridView grid(View root, int id, int n) throws Exception {
        GridView[] g = new GridView[1];
        waitUntil(() -> {
            PullToRefreshGridView p = (PullToRefreshGridView) root.findViewById(id);
            // findViewById can return null until the page exists, so the lookup is repeated on
            // every poll instead of once.
            g[0] = p == null ? null : p.getRefreshableView();
            // The count must be exactly n, so the wait keeps going while the grid has more or
            // fewer cells.
            return g[0] != null && g[0].getAdapter() != null && g[0].getAdapter().getCount() == n;
        });
        return g[0];
    }

    static String title(GridView g, int position) {
        // Passing the grid as the parent builds the cell the same way the grid would.
        View v = g.getAdapter().getView(position, null, g);
        return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void channelTabShowsKeywordsEditorsAndMengzhu() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.rb_main_subscribe).performClick();
        View root = a.getSupportFragmentManager().findFragmentByTag(SubscribeFragment.class.getName()).getView();
        GridView subjects = grid(root, R.id.gv_subject, 5);
        assertEquals("新番", title(subjects, 0));
        assertEquals("漫展", title(subjects, 4));
        root.findViewById(R.id.rb_editor).performClick();
        // Three editors plus one trailing icon cell make 4 items.
        GridView editors = grid(root, R.id.gv_editor, 3 + 1);   // 末尾多一个图标
        assertEquals("囧哥", title(editors, 0));
        assertEquals("动漫君", title(editors, 2));
        root.findViewById(R.id.rb_mengzhu).performClick();
        GridView mengzhu = grid(root, R.id.gv_mengzhu, 3 + 1);
        assertEquals("樱花", title(mengzhu, 0));
        // Position 1 is the second mengzhu cell. The started Intent carries its MengQuanData,
        // checked below for user_id 202.
        mengzhu.performItemClick(null, 1, 0);   // 萌主 -> 他的萌圈主页
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MengQuanEditor2Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("202", ((MengQuanInfo.MengQuanData) home.getSerializableExtra("MENGQUAN_DATA")).user_id);
        root.findViewById(R.id.rb_subject).performClick();   // 回到第一页: 页面重建后照样有数据
        // Going back to the first page checks that its grid, built again, still fills with 5
        // items.
        grid(root, R.id.gv_subject, 5);

        // "我的"页面格子里的"订阅"打开同样的订阅频道
        a.findViewById(R.id.rb_main_mine).performClick();
        RecyclerView rv = (RecyclerView) a.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName())
                .getView().findViewById(R.id.recycleview);
        View entry = null;
        // More than two children means the cells are bound. The loop keeps the last cell whose
        // tv_name matches; if none does, entry stays null and the click throws.
        waitUntil(() -> rv.getChildCount() > 2);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "订阅".contentEquals(name.getText())) entry = rv.getChildAt(i);
        }
        entry.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SubscribeActivity> sc = Robolectric.buildActivity(SubscribeActivity.class, intent).setup();
        SubscribeActivity s = sc.get();
        // tv_title is looked up inside rl_title_bar, because the grid cells use the same id.
        assertEquals("订阅频道", ((TextView) s.findViewById(R.id.rl_title_bar).findViewById(R.id.tv_title)).getText().toString());
        grid(s.getWindow().getDecorView(), R.id.gv_subject, 5);
        s.findViewById(R.id.rb_editor).performClick();
        // Index 1 of the four-item editor grid is the second editor.
        assertEquals("萌妹酱", title(grid(s.getWindow().getDecorView(), R.id.gv_editor, 4), 1));
        sc.pause().stop().destroy();
        c.pause().stop().destroy();
    }
}
