/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕视图：不绘制，只保存解析出的和 addDanmaku 加入的弹幕（getDanmakus 可读）。
 * prepare 后立即回调 prepared；stop / release 清空弹幕。
 */
public class DanmakuView extends View {

    private final List<BaseDanmaku> mDanmakus = new ArrayList<>();
    private DrawHandler.Callback mCallback;
    private boolean mPrepared;
    private boolean mPaused;
    private long mCurrentTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mDanmakus.clear();
        mDanmakus.addAll(parser.getDanmakus().getItems());
        mPrepared = true;
        if (mCallback != null) {
            // Called synchronously before prepare returns; the library prepares on its handler
            // thread and calls prepared later.
            mCallback.prepared();
        }
    }

    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        mPaused = false;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /** 关闭弹幕并清空 */
    public void stop() {
        mDanmakus.clear();
        mPrepared = false;
        mPaused = false;
    }

    public void release() {
        stop();
        mCallback = null;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void seekTo(Long ms) {
        // Time never advances here: getCurrentTime returns only the last seekTo value, while the
        // library's timer runs during playback.
        mCurrentTime = ms;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            mDanmakus.add(item);
        }
    }

    /** 当前保存的弹幕 */
    public List<BaseDanmaku> getDanmakus() {
        return Collections.unmodifiableList(mDanmakus);
    }
}
