/*
 * Covers the user's own lists: posts, collected articles and posts, and footprints. Each test
 * seeds data through server requests as the logged-in user, opens the list and waits for its rows.
 * It then turns on edit mode, deletes a row and checks both the rows on screen and the server's
 * list. Rows are built straight from the app's adapter with the refresh header removed, and row
 * indexes start at 0.
 */
package com.elrator.animehead.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.MyMengQuanActivity;
import com.elrator.animehead.activity.mine.collection.MyCollectionActivity;
import com.elrator.animehead.activity.mine.footprint.MyFootprintActivity;
import com.elrator.animehead.fragment.menqquan.InformationCollectionFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My posts, my collections (articles and posts) and footprints, each with its delete. */
public class MyListsTest extends MineTestBase {

    /**
     * Posts as the current user with the title reused as description and body, and returns the id
     * of the new post.
     */
    private static String publish(String title) throws Exception {
        return request("/Quan/publish", "user_id", userId(), "title", title, "desc", title, "content", "<p>" + title + "</p>")
                .getJSONObject("data").getString("id");
    }

    /**
     * Counts the items in the data array of any list reply.
     */
    private static int count(JSONObject listReply) throws Exception {
        return listReply.getJSONArray("data").length();
    }

    /**
     * Builds the row from the app's adapter with the ListView as parent, so it does not depend on
     * which rows are on screen.
     */
    private static View row(View root, int id, int row) {
        return rows(root, id).getView(row, null, list(root, id));
    }

    /** 编辑状态下点第 row 行的删除按钮 */
    private static void deleteRow(View root, int id, int row) throws Exception {
        View v = row(root, id, row).findViewById(R.id.btn_delete);
        // The delete button is visible only in edit mode, so this check fails if the earlier tap
        // did not turn editing on.
        assertEquals(View.VISIBLE, v.getVisibility());
        click(v);
    }

    @Test
    public void myPostsListAndDelete() throws Exception {
        loginSeedUser();
        publish("第一帖");
        publish("第二帖");
        MainActivity main = openMine();
        clickMineEntry(main, 2);
        MyMengQuanActivity posts = next(main, MyMengQuanActivity.class);
        View root = posts.getWindow().getDecorView();
        waitUntil(() -> rows(root, R.id.lv_my_mengquan).getCount() == 2);
        // The newest post is listed first, so the second post published is row 0.
        assertEquals("第二帖", text(row(root, R.id.lv_my_mengquan, 0), R.id.tv_title));

        // The right-hand title button turns on edit mode for the posts list.
        click(posts.findViewById(R.id.tv_right));
        deleteRow(root, R.id.lv_my_mengquan, 0);
        waitUntil(() -> rows(root, R.id.lv_my_mengquan).getCount() == 1);
        assertEquals("萌圈删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(request("/Quan/getQuan", "user_id", userId(), "state", "-1")));
    }

    @Test
    public void myPostsPageByFour() throws Exception {
        loginSeedUser();
        // Five posts with pages of four: the first load shows 4 rows, one pull adds the fifth, and
        // a further pull adds nothing and shows the no-more-data toast.
        for (int i = 1; i <= 5; i++) publish("帖" + i);
        View root = start(MyMengQuanActivity.class, null).getWindow().getDecorView();
        waitUntil(() -> rows(root, R.id.lv_my_mengquan).getCount() == 4);
        pullUp(root, R.id.lv_my_mengquan);
        waitUntil(() -> rows(root, R.id.lv_my_mengquan).getCount() == 5);
        pullUp(root, R.id.lv_my_mengquan);
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, rows(root, R.id.lv_my_mengquan).getCount());
    }

    @Test
    public void myCollectionsOnTwoPagesAndDelete() throws Exception {
        loginSeedUser();
        for (String a : new String[]{"1002", "1004"}) request("/ArticleCollect/collect", "user_id", userId(), "article_id", a);
        // Each collected post is a new post, so the collect call uses the id that publish returns.
        for (String t : new String[]{"帖A", "帖B"}) request("/QuanCollect/collect", "user_id", userId(), "quan_id", publish(t));
        MainActivity main = openMine();
        clickMineEntry(main, 5);
        MyCollectionActivity coll = next(main, MyCollectionActivity.class);
        View info = null, quan = null;
        // Any fragment that is not the article tab is taken as the post tab.
        for (Fragment f : coll.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationCollectionFragment) info = f.getView();
            else quan = f.getView();
        }
        // Copied into new locals because lambdas can capture only effectively final variables, and
        // the loop above reassigns the originals.
        View articles = info, posts = quan;
        waitUntil(() -> rows(articles, R.id.lv).getCount() == 2 && rows(posts, R.id.lv).getCount() == 2);

        // The article tab is shown first, so this tap turns on editing for articles.
        click(coll.findViewById(R.id.tv_delete));
        deleteRow(articles, R.id.lv, 0);
        waitUntil(() -> rows(articles, R.id.lv).getCount() == 1);
        assertEquals(1, count(request("/ArticleCollect/getArticleCollect", "user_id", userId())));

        click(coll.findViewById(R.id.btn_mengquan));
        // Switching tabs resets the button to its edit label, so editing must be turned on again
        // for the post tab.
        assertEquals("编辑", text(coll, R.id.tv_delete));
        click(coll.findViewById(R.id.tv_delete));
        deleteRow(posts, R.id.lv, 1);
        waitUntil(() -> rows(posts, R.id.lv).getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(request("/QuanCollect/getQuanCollect", "user_id", userId())));
    }

    @Test
    public void footprintsOpenTheArticleAndClear() throws Exception {
        loginSeedUser();
        for (String a : new String[]{"1002", "1004"}) request("/ArticleFootprint/updata", "user_id", userId(), "article_id", a);
        MainActivity main = openMine();
        clickMineEntry(main, 6);
        MyFootprintActivity prints = next(main, MyFootprintActivity.class);
        View root = prints.getWindow().getDecorView();
        waitUntil(() -> rows(root, R.id.lv).getCount() == 2);
        // The article recorded last, 1004, is listed first, as the item click below confirms.
        assertEquals("忍者之村手游公测", text(row(root, R.id.lv, 0), R.id.tv_title));
        // 第一行在列表位置 1 (0 是下拉刷新头)
        list(root, R.id.lv).performItemClick(null, 1, 0);
        assertEquals(1004L, nextIntent(prints, InformationDetailActivity.class).getLongExtra("information_id", 0));

        // On this screen the right-hand button clears every footprint at once, and the empty list
        // then shows the failed view.
        click(prints.findViewById(R.id.tv_right));
        waitUntil(() -> rows(root, R.id.lv).getCount() == 0);
        assertEquals(View.VISIBLE, prints.findViewById(R.id.failed).getVisibility());
        assertEquals(0, count(request("/ArticleFootprint/getFootprint", "user_id", userId())));
    }
}
