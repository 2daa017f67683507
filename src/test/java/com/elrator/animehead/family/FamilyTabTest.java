/*
 * Tests the family tab's grid, a family's detail list, a role's detail page and the paged family
 * activity. Grid cells are found by their shown name through cells(). A click is made at a cell's
 * position, and the started intent or the next activity is then checked. Adoption from a family
 * row is checked three ways: on the clicked view, on a freshly bound row, and on a reopened
 * screen.
 */
package com.elrator.animehead.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.FamilyActivity;
import com.elrator.animehead.activity.family.FamilyDetailActivity;
import com.elrator.animehead.activity.family.PlayDetailActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.domain.family.FamilyInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.fragment.family.FamilyFragment;
import com.elrator.animehead.fragment.family.LingYangFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The family tab, a family, a role, and the family activity. */
public class FamilyTabTest extends FamilyTestBase {

    /**
     * The wait ends once the grid's adapter exists and holds at least one item, so callers can
     * read cells right away.
     */
    private GridView familyGrid() throws Exception {
        Fragment family = openFamilyTab(R.id.rb_family, FamilyFragment.class);
        GridView grid = family.getView().findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /** 网格里各格子的名字和位置 (标题和空格不算) */
    private static Map<String, Integer> cells(GridView grid) {
        // Insertion order keeps grid order, which the ordered name list in the first test depends
        // on.
        Map<String, Integer> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items that are not DataBean, such as titles and blank cells, get no entry. Positions
            // still count them, so a value is the raw grid position to click.
            if (grid.getAdapter().getItem(i) instanceof FamilyInfo.DataBean) {
                // A null convertView makes the adapter build a fresh view just to read its name. A
                // repeated name keeps its last position.
                cells.put(text(grid.getAdapter().getView(i, null, grid), R.id.tv_name), i);
            }
        }
        return cells;
    }

    @Test
    public void familyTabShowsRecommendedFamiliesThenRolesAndOpensThem() throws Exception {
        GridView grid = familyGrid();
        assertEquals(Arrays.asList("星空学园", "忍者之村", "星野遥", "月岛铃", "风间翔", "白石雪", "江户川明"), new ArrayList<>(cells(grid).keySet()));
        shadowOf(grid).performItemClick(cells(grid).get("忍者之村"));
        // The grid's context is the activity hosting the tab, and the family's id travels as
        // "FAMILY_ID".
        assertEquals("2", nextIntent((Activity) grid.getContext(), FamilyDetailActivity.class).getStringExtra("FAMILY_ID"));
        shadowOf(grid).performItemClick(cells(grid).get("白石雪"));
        assertEquals("5", nextIntent((Activity) grid.getContext(), PlayDetailActivity.class).getStringExtra("PLAY_INFO"));
    }

    @Test
    public void familyDetailListsItsRolesAndAdoptsFromARow() throws Exception {
        // A login is needed so the row's adopt button sends a request.
        registerAndLogin("123456");
        GridView grid = familyGrid();
        shadowOf(grid).performItemClick(cells(grid).get("星空学园"));
        FamilyDetailActivity detail = next((Activity) grid.getContext(), FamilyDetailActivity.class);
        waitUntil(() -> rows(root(detail)).getCount() == 3);
        assertEquals("星空学园", text(detail, R.id.tv_name));
        // Row 0 already has an adopter and row 2 does not, so the two rows show both states of
        // ll_lingyang_user.
        View owned = row(root(detail), 0), free = row(root(detail), 2);
        assertEquals("星野遥", text(owned, R.id.tv_name));
        assertEquals(View.VISIBLE, owned.findViewById(R.id.ll_lingyang_user).getVisibility());
        assertEquals("黑川凛", text(free, R.id.tv_name));
        free.findViewById(R.id.btn_lingyang).performClick();
        waitUntil(() -> "领养成功".equals(ShadowToast.getTextOfLatestToast()));
        // 'free' is the clicked view, updated in place after the reply.
        assertEquals(View.VISIBLE, free.findViewById(R.id.ll_lingyang_user).getVisibility());
        // 滚动重新绑定这一行: 仍是已领养, 不再出现领养按钮
        assertEquals(View.VISIBLE, row(root(detail), 2).findViewById(R.id.ll_lingyang_user).getVisibility());
        // 服务器记下了: 重新打开, 这一行显示领养者
        FamilyDetailActivity again = start(FamilyDetailActivity.class, new Intent().putExtra("FAMILY_ID", "1"));
        waitUntil(() -> rows(root(again)).getCount() == 3);
        assertEquals(View.VISIBLE, row(root(again), 2).findViewById(R.id.ll_lingyang_user).getVisibility());
    }

    @Test
    public void roleDetailShowsRoleItsPostsAndItsAdopter() throws Exception {
        registerAndLogin("123456");
        // Both posts tag role 1, the second together with role 2, so role 1's list below has
        // exactly two rows.
        request("/Quan/publish", "user_id", me(), "title", "星野遥生日快乐", "content", "生日快乐", "play", "1");
        request("/Quan/publish", "user_id", me(), "title", "会长的新造型", "content", "好看", "play", "1,2");
        GridView grid = familyGrid();
        shadowOf(grid).performItemClick(cells(grid).get("星野遥"));
        PlayDetailActivity detail = next((Activity) grid.getContext(), PlayDetailActivity.class);
        // 帖子列表和角色资料是两个请求, 两个都到了再看
        waitUntil(() -> rows(root(detail)).getCount() == 2 && text(detail, R.id.tv_title2).length() > 0);
        assertEquals("星野遥", text(detail, R.id.tv_title2));
        assertEquals("星空学园", text(detail, R.id.tv_family));
        assertEquals("学园的学生会长", text(detail, R.id.tv_desc));
        // 领养者的资料另取; 取到后点"领养者"进其萌圈主页
        waitUntil(() -> field(detail, "mUserData") != null);
        click(detail.findViewById(R.id.btn_who_lingyang));
        Intent started = nextIntent(detail, MengQuanEditor2Activity.class);
        MengQuanInfo.MengQuanData owner = (MengQuanInfo.MengQuanData) started.getSerializableExtra("MENGQUAN_DATA");
        assertEquals("201", owner.user_id);
        assertEquals("樱花", owner.author.nickname);
    }

    @Test
    public void familyActivityKeepsTabsAndPagesInStep() throws Exception {
        // A null intent starts the activity as it is launched normally.
        FamilyActivity activity = start(FamilyActivity.class, null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The condition is always true, so this is only a single settle step before the first
        // reads.
        waitUntil(() -> true);
        assertEquals("家族", text(activity, R.id.tv_title));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_family)).isChecked());
        activity.findViewById(R.id.rb_lingyang).performClick();
        // Checking a radio button moves the pager, here to page 1.
        assertEquals(1, pager.getCurrentItem());
        // The fragment at index 1 is expected to be the adoption page.
        Fragment lingyang = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(lingyang instanceof LingYangFragment);
        waitUntil(() -> rows(lingyang.getView()).getCount() == 4);
        // The opposite direction: turning the page checks the matching radio button and unchecks
        // the previous one.
        pager.setCurrentItem(2);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_duizhan)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_lingyang)).isChecked());
    }
}
