/*
 * Drives the MengQuan tab of MainActivity against the test server. Posts are created with Posts,
 * the tab is opened by clicking its radio button, and the fragment's pull-to-refresh list is read
 * through its adapter. rows and row skip the list's header and footer views, so every index in
 * these tests is a post index. A row click is checked through the intent MainActivity fires,
 * without opening the target screen. The main activity is kept in mController so closeMain can
 * destroy it after each test.
 */
package com.elrator.animehead.mengquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mengquan.AudioDetailActivity;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.fragment.main.MengQuanFragment;
import com.elrator.animehead.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The MengQuan tab lists, searches, opens and hides posts. */
public class MengQuanFeedTest extends ServerTestBase {

    /**
     * Registered with ShadowMediaPlayer in the first test only after the row has been read. The
     * same string is the posted audio address.
     */
    private static final String AUDIO = "http://api.example/banban/files/a.amr";

    private ActivityController<MainActivity> mController;
    private ListView mList;

    @After
    public void closeMain() {
        // mController is still null if a test fails before openTab runs.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** 从启动页点萌圈标签 */
    private MengQuanFragment openTab() throws Exception {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment is added asynchronously, so the lookup below waits for it under its class
        // name tag.
        mController.get().findViewById(R.id.rb_main_mengquan).performClick();
        String tag = MengQuanFragment.class.getName();
        waitUntil(() -> mController.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        MengQuanFragment fragment = (MengQuanFragment) mController.get().getSupportFragmentManager().findFragmentByTag(tag);
        // mList is the inner ListView, and header and footer counts are taken from it, not from
        // the PullToRefreshListView around it.
        mList = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_mengquan)).getRefreshableView();
        return fragment;
    }

    /** 帖子行数 (去掉下拉头、搜索头和加载尾) */
    private int rows() {
        ListAdapter a = mList.getAdapter();
        // Example: an adapter count of 4 with 2 headers and 1 footer gives 1 post. A null adapter
        // counts as 0, so waits can begin before the first load.
        return a == null ? 0 : a.getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
    }

    private View row(int i) {
        // Inflates a fresh row on each call, so a click reaches the listeners the adapter sets in
        // getView.
        return mList.getAdapter().getView(i + mList.getHeaderViewsCount(), null, mList);
    }

    private String title(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_title)).getText().toString();
    }

    private Intent click(int i) {
        row(i).performClick();
        // Removes the next started intent from the queue, so each click must be checked before the
        // next one.
        return shadowOf(mController.get()).getNextStartedActivity();
    }

    @Test
    public void feedListsSearchesAndOpensEachKindOfPost() throws Exception {
        Posts.loginAuthor();
        Posts.picture("樱花的画", 2);
        Posts.video("樱花的视频");
        Posts.audio("樱花的语音", AUDIO, 12);
        openTab();
        // Three posts were made, and the title order below shows the feed lists newest first.
        waitUntil(() -> rows() == 3);
        assertEquals("樱花的语音", title(0));
        assertEquals("樱花的视频", title(1));
        assertEquals("樱花的画", title(2));
        assertEquals(Posts.AUTHOR_NAME, ((TextView) row(2).findViewById(R.id.tv_username)).getText().toString());
        // 列表里直接点语音条播放, 按钮的帧动画转起来
        View audioRow = row(0);
        assertEquals("12s", ((TextView) audioRow.findViewById(R.id.tweet_time_record)).getText().toString());
        // Media info is added just before the click that prepares the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(12000, 0));
        audioRow.findViewById(R.id.tweet_layout_record).performClick();
        waitUntil(() -> true);
        // Reads the same audioRow view that was clicked, because calling row(0) again would
        // inflate a new one.
        assertTrue(((AnimationDrawable) audioRow.findViewById(R.id.tweet_img_volume).getBackground()).isRunning());

        Intent audio = click(0);
        assertEquals(AudioDetailActivity.class.getName(), audio.getComponent().getClassName());
        assertTrue(audio.hasExtra("AUDIO_DETAIL"));
        Intent video = click(1);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.hasExtra("VIDEO_DETAIL"));
        Intent picture = click(2);
        assertEquals(InformationDetailActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getBooleanExtra("IS_FROM_MENGQUAN", false));
        MengQuanInfo.MengQuanData data = (MengQuanInfo.MengQuanData) picture.getSerializableExtra("MENGQUAN_DATA");
        // information_id must carry the post id parsed as a long, and the serialized data keeps
        // both posted images.
        assertEquals(Long.parseLong(data.id), picture.getLongExtra("information_id", -1));
        assertEquals(2, data.content_image.size());

        // 搜索: 标题含关键字的帖子
        ((TextView) mList.findViewById(R.id.et_input_search)).setText("视频");
        // The search box sits in a list header, so it is found through mList.
        mList.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> rows() == 1);
        assertEquals("樱花的视频", title(0));
        // 搜不到: 上一次的结果清掉, 不是"没有更多数据了"
        TextView box = mList.findViewById(R.id.et_input_search);
        box.setText("没有这个");
        // The keyboard search action runs the same search as the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Zero rows shows the earlier result was cleared.
        waitUntil(() -> rows() == 0);
    }

    @Test
    public void emptySearchReturnsToTheWholeFeedAndItsPages() throws Exception {
        Posts.loginAuthor();
        // Six posts in all. The wait for 5 rows below shows the first page holds five, the newest
        // ones.
        for (int i = 1; i <= 5; i++) Posts.picture("画" + i, 1);
        Posts.picture("歌", 1);
        MengQuanFragment fragment = openTab();
        waitUntil(() -> rows() == 5);
        TextView box = mList.findViewById(R.id.et_input_search);
        box.setText("画");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search results are also newest first, so 画5 comes first.
        waitUntil(() -> title(0).equals("画5"));
        // 清空搜索框再搜: 回到全部帖子的第一页, 上拉接着全部帖子的第二页
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Back on the full feed, the first page starts with the last post made.
        waitUntil(() -> rows() == 5 && title(0).equals("歌"));
        // 第二页第一次没连上服务器, 再上拉仍取第二页
        String port = unreachable();
        pull(fragment.getView().findViewById(R.id.lv_mengquan), true);
        waitUntil(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("http.proxyPort", port);
        pull(fragment.getView().findViewById(R.id.lv_mengquan), true);
        // Six rows shows the failed pull did not advance the page. The retry still fetched page
        // two, whose only post is the oldest.
        waitUntil(() -> rows() == 6);
        assertEquals("画1", title(5));
    }

    @Test
    public void hiddenPostStaysHiddenForTheLoggedInUser() throws Exception {
        Posts.loginAuthor();
        Posts.picture("第一帖", 1);
        Posts.picture("第二帖", 1);
        MengQuanFragment fragment = openTab();
        waitUntil(() -> rows() == 2);
        // The first post position holds the newest post, and that post is the one hidden.
        View shown = mList.getAdapter().getView(mList.getHeaderViewsCount(), null, mList);
        shown.findViewById(R.id.iv_shield).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Clicking the popup's root view confirms hiding, and the row disappears at once without a
        // reload.
        popup.getContentView().findViewById(R.id.ll_pop_root).performClick();
        assertEquals(1, rows());
        assertEquals("第一帖", title(0));
        // A length above 2 shows something was written to the SHIELD_MENGQUAN entry.
        assertTrue(SPUtils.get(RuntimeEnvironment.getApplication(), "SHIELD_MENGQUAN", "").toString().length() > 2);

        // 刷新 (下拉同一路径) 后仍被过滤; 未登录时不过滤
        fragment.loadData();
        // loadData empties the list synchronously, before its request returns.
        assertEquals(0, rows());
        waitUntil(() -> rows() == 1);
        assertEquals("第一帖", title(0));
        // Removing user_id logs the user out, after which the hidden post is listed again.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "user_id");
        fragment.loadData();
        waitUntil(() -> rows() == 2);
    }

    @Test
    public void emptyFeedOffersRefreshAndFailedLoadShowsError() throws Exception {
        MengQuanFragment fragment = openTab();
        View failed = fragment.getView().findViewById(R.id.failed);
        View refresh = failed.findViewById(R.id.btn_refresh);
        // 没有帖子: 无数据图和刷新按钮; 有人发帖后点刷新即出现
        waitUntil(() -> failed.getVisibility() == View.VISIBLE && refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.failed_data_none).getVisibility());
        Posts.loginAuthor();
        Posts.picture("新帖", 1);
        refresh.performClick();
        waitUntil(() -> rows() == 1);
        assertEquals(View.GONE, failed.getVisibility());
        // 服务器不可达: 刷新时列表已清空, 显示出错图
        mServer.stop();
        fragment.loadData();
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.failed_data_error).getVisibility());
    }
}
