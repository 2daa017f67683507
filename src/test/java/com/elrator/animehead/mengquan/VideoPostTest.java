/*
 * Checks the video post detail screen: the player receives the video id, comments load page by
 * page, and the test covers praising, commenting, replying, collecting and subscribing, including
 * undoing the last two. rows() and row() count and build only comment rows by skipping header and
 * footer views, and mHeader keeps the header built from position 0 so text() can read it after the
 * list grows. The static click() is shared with AudioPostTest and spaces taps past the debounce
 * window. Each test opens the activity through an ActivityController and destroys it at the end.
 */
package com.elrator.animehead.mengquan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mengquan.VideoPlayInfo;
import com.youku.player.base.YoukuPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Watch a video post. */
public class VideoPostTest extends ServerTestBase {

    private ListView mList;

    private int rows() {
        // For example, an adapter count of 5 with one header and one footer gives 3 comment rows.
        return mList.getAdapter().getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
    }

    private View row(int i) {
        // Adds the header count, so row(0) is the first comment and not the header.
        return mList.getAdapter().getView(i + mList.getHeaderViewsCount(), null, mList);
    }

    private View mHeader;

    /** 列表头 (视频介绍、作者、计数) 里的文字; 列表滚动后头部不在子视图里, 故先记下头部 */
    private String text(int id) {
        return ((TextView) mHeader.findViewById(id)).getText().toString();
    }

    /** 防重复点击按真实时间判断 (600ms 内的第二次点击被丢掉): 点之前先等一会儿 */
    static void click(View v) throws Exception {
        // 650 ms is 50 ms past the 600 ms window, so two click() calls in a row are never merged.
        long until = System.currentTimeMillis() + 650;
        waitUntil(() -> System.currentTimeMillis() > until);
        v.performClick();
    }

    @Test
    public void watchCommentPraiseCollectAndSubscribe() throws Exception {
        Posts.loginAuthor();
        Posts.video("樱花的视频");
        Posts.loginReader();
        Intent intent = PicturePostTest.openFromFeed(0);
        VideoPlayInfo info = (VideoPlayInfo) intent.getSerializableExtra("VIDEO_DETAIL");
        // Four comments are posted in order. The list shows the newest first, so row(0) reads
        // "评论4" and, after "更多", row(3) reads "评论1".
        for (int i = 1; i <= 4; i++) {
            Posts.comment(info.quanId, "评论" + i);
        }
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity activity = controller.get();
        mList = activity.findViewById(R.id.listView);
        mHeader = mList.getAdapter().getView(0, null, mList);
        // 播放器替身收到了视频 id
        assertEquals(info.vid, ((YoukuPlayerView) activity.findViewById(R.id.youku_player_view)).getPlayer().getVideoId());
        assertEquals("樱花的视频", text(R.id.tv_video_desc));
        assertEquals(Posts.AUTHOR_NAME, text(R.id.tv_username));
        // 评论一次三条, "更多"再取三条
        waitUntil(() -> rows() == 3);
        assertEquals("4", text(R.id.tv_comment_count));
        assertEquals("评论4", ((TextView) row(0).findViewById(R.id.tv_desc)).getText().toString());
        click(activity.findViewById(R.id.tv_more));
        // "更多" asks for three more, but only one is left, so the count goes to 4.
        waitUntil(() -> rows() == 4);
        assertEquals("评论1", ((TextView) row(3).findViewById(R.id.tv_desc)).getText().toString());

        // 点赞第一条评论
        View first = row(0);
        // The view for the first row is kept, and its praise count is read from that same view
        // after the reply arrives.
        click(first.findViewById(R.id.ll_praise));
        waitUntil(() -> "1".equals(((TextView) first.findViewById(R.id.tv_praise_count)).getText().toString()));
        assertEquals(1, PicturePostTest.comments(info.quanId).data.get(0).praise_count);

        // 发评论
        EditText et = activity.findViewById(R.id.et_comment);
        et.setText("好看");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A new comment adds a row and raises the header count from 4 to 5.
        waitUntil(() -> rows() == 5);
        assertEquals("5", text(R.id.tv_comment_count));

        // 收藏
        click(activity.findViewById(R.id.ll_collection));
        waitUntil(() -> "1".equals(text(R.id.tv_collect_count)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // 订阅作者; 再打开这个视频, 按钮仍是"取消订阅"
        click(mHeader.findViewById(R.id.btn_subscribe));
        waitUntil(() -> "取消订阅".equals(text(R.id.btn_subscribe)));
        // A second activity with the same intent reads the subscription from the server, showing
        // it was saved and not just changed on screen.
        ActivityController<VideoDetailActivity> again = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        ListView list = again.get().findViewById(R.id.listView);
        TextView label = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_subscribe);
        waitUntil(() -> "取消订阅".equals(label.getText().toString()));
        again.pause().stop().destroy();

        // 点作者头像: 作者的萌圈主页
        click(mHeader.findViewById(R.id.civ_user_icon));
        // Tapping the author's avatar starts MengQuanEditor2Activity with the author's data in
        // MENGQUAN_DATA.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MengQuanEditor2Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Posts.AUTHOR_ID, ((MengQuanInfo.MengQuanData) editor.getSerializableExtra("MENGQUAN_DATA")).user_id);
        controller.pause().stop().destroy();
    }

    @Test
    public void replyToACommentThenUndoCollectAndSubscribe() throws Exception {
        Posts.loginAuthor();
        Posts.video("樱花的视频");
        Intent intent = PicturePostTest.openFromFeed(0);
        String quanId = ((VideoPlayInfo) intent.getSerializableExtra("VIDEO_DETAIL")).quanId;
        Posts.comment(quanId, "沙发");
        Posts.loginReader();
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity activity = controller.get();
        mList = activity.findViewById(R.id.listView);
        mHeader = mList.getAdapter().getView(0, null, mList);
        // The author's one comment is the only row.
        waitUntil(() -> rows() == 1);
        // 点评论行的"回复", 发出的是回复, 列在下面并标出回复谁
        click(row(0).findViewById(R.id.ll_comment));
        EditText et = activity.findViewById(R.id.et_comment);
        // The video page's reply hint has one leading space.
        assertEquals(" 回复" + Posts.AUTHOR_NAME, et.getHint().toString());
        et.setText("板凳");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> rows() == 2);
        // The reply is listed below the comment, marked "@<name>:", and stored under the comment's
        // reply data on the server.
        assertEquals("@" + Posts.AUTHOR_NAME + ":", ((TextView) row(1).findViewById(R.id.tv_replay_user)).getText().toString());
        assertEquals("板凳", PicturePostTest.comments(quanId).data.get(0).reply.data.get(0).content);

        // 收藏与订阅再点一次即取消
        for (String toast : new String[]{"收藏成功", "取消收藏成功"}) {
            click(activity.findViewById(R.id.ll_collection));
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // After uncollecting, the collect count returns to 0.
        waitUntil(() -> "0".equals(text(R.id.tv_collect_count)));
        for (String label : new String[]{"取消订阅", "订阅"}) {
            click(mHeader.findViewById(R.id.btn_subscribe));
            waitUntil(() -> label.equals(text(R.id.btn_subscribe)));
        }
        controller.pause().stop().destroy();
    }
}
