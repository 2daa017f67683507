/*
 * Plays one remote audio clip at a time as a toggle. startPlay either creates a MediaPlayer and
 * prepares it asynchronously or, if one already exists, stops it. Once prepared, playback starts
 * and mTicker reposts itself on the text view every second to show the remaining seconds. stop is
 * the single cleanup path for completion, error, failed setup and a second tap: it cancels the
 * ticker, restores the saved text, releases the player and notifies the listener.
 */
package com.elrator.animehead.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

/**
 * 语音播放工具: 点击一次开始播放网络语音, 播放中再点击则停止; 播放时倒计时显示剩余秒数
 */
public class RecordButtonUtil {

    private MediaPlayer mPlayer;
    private TextView mTimeView;
    // 播放前的时长文字, 停止后恢复
    private CharSequence mTimeText;
    private OnPlayListener mListener;

    public interface OnPlayListener {
        // 播放结束或停止
        void stopPlay();

        // 开始播放
        void starPlay();
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    /**
     * 播放中再次调用即停止
     */
    public void startPlay(String audioUrl, TextView timeView) {
        // A non-null mPlayer means a clip is preparing or playing. A call in that state stops it
        // and ignores the new URL.
        if (mPlayer != null) {
            stop();
            return;
        }
        mTimeView = timeView;
        mTimeText = timeView.getText();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mTimeView.post(mTicker);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                return true;
            }
        });
        if (mListener != null) {
            // starPlay fires before preparation, so if setDataSource fails, stopPlay follows right
            // away.
            mListener.starPlay();
        }
        try {
            mPlayer.setDataSource(audioUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // 地址无效或无法读取
            stop();
        }
    }

    // 每秒刷新剩余时间
    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            // Milliseconds become whole seconds by truncation, so 4700 ms left shows 4s. Math.max
            // keeps the display at 0 if the position passes the duration.
            int left = (mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000;
            mTimeView.setText(Math.max(left, 0) + "s");
            mTimeView.postDelayed(this, 1000);
        }
    };

    private void stop() {
        if (mPlayer == null) {
            return;
        }
        // Cancels the pending tick before the player is released and nulled. mTicker also returns
        // early once mPlayer is null.
        mTimeView.removeCallbacks(mTicker);
        mTimeView.setText(mTimeText);
        mPlayer.release();
        // Null marks the idle state that startPlay checks, and it makes repeated stop calls do
        // nothing.
        mPlayer = null;
        if (mListener != null) {
            mListener.stopPlay();
        }
    }
}
