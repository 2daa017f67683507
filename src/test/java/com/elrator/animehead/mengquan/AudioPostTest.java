/*
 * Checks the audio post detail screen: it plays and stops a post's sound, shows comments and the
 * subscribe state, and handles a post with no sound address or an address that cannot be played.
 * open() builds the activity through an ActivityController kept in a field for teardown, and
 * stores the list's header view so text() can read header fields after the list changes. Posts are
 * seeded through the Posts helper and opened with the intent that PicturePostTest.openFromFeed
 * returns, and each test destroys its controller at the end.
 */
package com.elrator.animehead.mengquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.mengquan.AudioDetailActivity;
import com.elrator.animehead.domain.mengquan.AudioDetailInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Listen to an audio post (RecordButtonUtil) and read its comments. */
public class AudioPostTest extends ServerTestBase {

    /**
     * This address is registered with ShadowMediaPlayer in the play test, so playing it has a
     * known length.
     */
    private static final String URL = "http://api.example/banban/files/voice.amr";

    private ActivityController<AudioDetailActivity> mController;
    private View mHeader;

    private ListView open(Intent intent) {
        mController = Robolectric.buildActivity(AudioDetailActivity.class, intent).setup();
        ListView list = mController.get().findViewById(R.id.listView);
        // Position 0 is the header holding the description, author, length and buttons. Keeping
        // this view lets text() read it even after the list scrolls.
        mHeader = list.getAdapter().getView(0, null, list);
        return list;
    }

    private String text(int id) {
        return ((TextView) mHeader.findViewById(id)).getText().toString();
    }

    @Test
    public void playAndStopAnAudioPost() throws Exception {
        Posts.loginAuthor();
        Posts.audio("樱花的语音", URL, 12);
        Posts.loginReader();
        // The reader subscribes to the author on the server first, so the page opens with "取消订阅"
        // on the button.
        request("/QuanAuthor/stoAuthor", "user_id", "202", "author_id", Posts.AUTHOR_ID);
        // MediaInfo takes the duration in milliseconds and a preparation delay. 12000 ms matches
        // the 12 seconds the post was published with, and the delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(12000, 0));
        Intent intent = PicturePostTest.openFromFeed(0);
        String quanId = ((AudioDetailInfo) intent.getSerializableExtra("AUDIO_DETAIL")).quan_id;
        Posts.comment(quanId, "好听");
        Posts.comment(quanId, "再来一段");
        ListView list = open(intent);
        assertEquals("樱花的语音", text(R.id.tv_audio_desc));
        assertEquals(Posts.AUTHOR_NAME, text(R.id.tv_username));
        assertEquals("12s", text(R.id.tweet_time_record));
        // The adapter count includes the header as well as the two comment rows.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", text(R.id.tv_comment_count));

        // 点一下播放: 按钮的帧动画转起来; 再点一下停止: 停在第一帧, 时长复原
        View play = mHeader.findViewById(R.id.tweet_layout_record);
        View button = mHeader.findViewById(R.id.tweet_img_volume);
        VideoPostTest.click(play);
        waitUntil(() -> true);
        // While playing, the volume button's background is an AnimationDrawable that is running.
        assertTrue(((AnimationDrawable) button.getBackground()).isRunning());
        VideoPostTest.click(play);
        // Stopping swaps the animation for a plain drawable and puts the "12s" length back.
        assertFalse(button.getBackground() instanceof AnimationDrawable);
        assertEquals("12s", text(R.id.tweet_time_record));
        // 已订阅了作者: 按钮是"取消订阅", 点一下就退订
        waitUntil(() -> "取消订阅".equals(text(R.id.btn_subscribe)));
        VideoPostTest.click(mHeader.findViewById(R.id.btn_subscribe));
        waitUntil(() -> "订阅".equals(text(R.id.btn_subscribe)));
        assertEquals(0, request("/QuanAuthor/checkAuthor", "user_id", "202", "author_id", Posts.AUTHOR_ID).getInt("data"));
        // Tears the activity down so its player does not carry into the next test.
        mController.pause().stop().destroy();
    }

    @Test
    public void missingOrUnplayableSoundStopsAtOnce() throws Exception {
        Posts.loginAuthor();
        Posts.audio("坏掉的语音", "http://api.example/banban/files/none.amr", 3);
        // Posted last, this post is index 0 in the feed, and the broken-address post is index 1.
        Posts.audio("没有地址的语音", "", 5);
        // 没有地址: 提示语音已被删除
        open(PicturePostTest.openFromFeed(0));
        VideoPostTest.click(mHeader.findViewById(R.id.tweet_layout_record));
        assertEquals("找不到语音,可能已经被主人删除了", ShadowToast.getTextOfLatestToast());
        mController.pause().stop().destroy();
        // 放不了的地址: 播放立即结束, 按钮停在第一帧
        open(PicturePostTest.openFromFeed(1));
        View button = mHeader.findViewById(R.id.tweet_img_volume);
        VideoPostTest.click(mHeader.findViewById(R.id.tweet_layout_record));
        assertFalse(button.getBackground() instanceof AnimationDrawable);
        // The length shown falls back to the 3 seconds the post was published with.
        assertEquals("3s", text(R.id.tweet_time_record));
        mController.pause().stop().destroy();
    }
}
