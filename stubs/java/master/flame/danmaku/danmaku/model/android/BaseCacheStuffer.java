/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * 弹幕绘制样式：这里不绘制，子类可覆盖的方法都是空操作。
 */
public abstract class BaseCacheStuffer {

    /** 绘制前后的钩子 */
    public static abstract class Proxy {

        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /**
     * Empty here, so paintWidth and paintHeight are never measured, unlike the library's text
     * stuffers.
     */
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }
}
