/* Plain stand-in for the Youku player SDK, which is not served: it only lets the app's code run. */
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 播放界面：空白区域；initialize 时建好播放器交给管理器。
 */
public class YoukuPlayerView extends FrameLayout {

    private YoukuPlayer mPlayer;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmallScreenLayoutParams(ViewGroup.LayoutParams params) {
    }

    public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
    }

    public void initialize(YoukuBasePlayerManager manager) {
        mPlayer = new YoukuPlayer();
        manager.onInitializationSuccess(mPlayer);
    }

    /** initialize 建的播放器 */
    public YoukuPlayer getPlayer() {
        return mPlayer;
    }
}
