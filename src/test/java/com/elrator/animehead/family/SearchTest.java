/*
 * Robolectric tests for the family list, the role list and the screen where a role is picked for
 * each side of a fight, run against canned server data. Each test starts an activity and waits for
 * its list to fill. It then types into the search box or clicks, and checks rows, toasts and the
 * next started intent. Both searches must empty the list when nothing matches rather than keep the
 * last results, and an adoption is confirmed by reading the role back from the server.
 */
package com.elrator.animehead.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.FamilyDetailActivity;
import com.elrator.animehead.activity.family.FamilyListActivity;
import com.elrator.animehead.activity.family.LookPlayActivity;
import com.elrator.animehead.activity.family.PlayListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching families and roles, picking roles for a fight. */
public class SearchTest extends FamilyTestBase {

    @Test
    public void familyListSearchesByNameAndOpensAFamily() throws Exception {
        FamilyListActivity list = start(FamilyListActivity.class, null);
        View root = root(list);
        // Rows arrive from a request, so the count is awaited; three is the unfiltered family
        // list.
        waitUntil(() -> rows(root).getCount() == 3);
        assertEquals("星空学园", text(row(root, 0), R.id.tv_name));
        // The four leading spaces are part of the expected text, so any change to that padding
        // fails here.
        assertEquals("    校园与魔法", text(row(root, 0), R.id.tv_desc));
        assertEquals("3", text(row(root, 0), R.id.tv_count));
        // 空的搜索词不发请求
        list.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) list.findViewById(R.id.et_input_search)).setText("忍者");
        click(list.findViewById(R.id.tv_search));
        waitUntil(() -> rows(root).getCount() == 1);
        assertEquals("忍者之村", text(row(root, 0), R.id.tv_name));
        ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView().performItemClick(null, 1, 0);
        assertEquals("2", nextIntent(list, FamilyDetailActivity.class).getStringExtra("FAMILY_ID"));
        // 搜不到: 上一次的结果清掉
        ((EditText) list.findViewById(R.id.et_input_search)).setText("没有这个");
        click(list.findViewById(R.id.tv_search));
        waitUntil(() -> rows(root).getCount() == 0);
    }

    @Test
    public void roleListSearchesByNameAndAdoptsFromARow() throws Exception {
        registerAndLogin("123456");
        PlayListActivity list = start(PlayListActivity.class, null);
        View root = root(list);
        waitUntil(() -> rows(root).getCount() == 8);
        assertEquals("星野遥", text(row(root, 0), R.id.tv_name));
        assertEquals("已领养", text(row(root, 0), R.id.btn_lingyang));
        ((EditText) list.findViewById(R.id.et_input_search)).setText("雪");
        list.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> rows(root).getCount() == 1);
        View snow = row(root, 0);
        assertEquals("白石雪", text(snow, R.id.tv_name));
        assertEquals("忍者之村", text(snow, R.id.tv_family_name));
        // The row's own button adopts; the same row view must then read as adopted, and the server
        // must list the current user as the owner of role 5.
        snow.findViewById(R.id.btn_lingyang).performClick();
        waitUntil(() -> "领养成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领养", text(snow, R.id.btn_lingyang));
        assertEquals(me(), request("/Play/playInfo", "play_id", "5").getJSONObject("data").getString("user_id"));
        ((EditText) list.findViewById(R.id.et_input_search)).setText("没有这个");
        click(list.findViewById(R.id.tv_search));
        waitUntil(() -> rows(root).getCount() == 0);
    }

    @Test
    public void lookPlayNeedsARoleOnEachSideBeforeTheFight() throws Exception {
        LookPlayActivity look = start(LookPlayActivity.class, null);
        ListView his = look.findViewById(R.id.listview1), mine = look.findViewById(R.id.listview2);
        // Both lists are already filled when the activity starts, so their counts are read without
        // waiting.
        assertEquals(5, his.getAdapter().getCount());
        assertEquals(5, mine.getAdapter().getCount());
        look.findViewById(R.id.btn_begin_fight).performClick();
        assertEquals("请选择对方领养的角色", ShadowToast.getTextOfLatestToast());
        shadowOf(his).performItemClick(2);
        // A freshly built view for position 2 shows the orange mark, so the selection survives
        // rebuilding the row and is not kept only in the clicked view.
        ImageView mark = his.getAdapter().getView(2, null, his).findViewById(R.id.iv_select);
        assertEquals(R.mipmap.selected_orange, shadowOf(mark.getDrawable()).getCreatedFromResId());
        click(look.findViewById(R.id.btn_begin_fight));
        assertEquals("请选择您领养的角色", ShadowToast.getTextOfLatestToast());
        shadowOf(mine).performItemClick(0);
        // Clearing toasts first lets the null below prove that a fight with both roles chosen
        // shows no warning.
        ShadowToast.reset();
        click(look.findViewById(R.id.btn_begin_fight));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
