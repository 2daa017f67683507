/* Plain stand-in for the Youku player SDK, which is not served: it only lets the app's code run. */
package com.youku.player.base;

/**
 * 播放器：不播放，只记下要播的视频 id。
 */
public class YoukuPlayer {

    private String mVideoId;

    public void playVideo(String videoId) {
        mVideoId = videoId;
    }

    /** 最近一次 playVideo 的视频 id */
    public String getVideoId() {
        return mVideoId;
    }
}
