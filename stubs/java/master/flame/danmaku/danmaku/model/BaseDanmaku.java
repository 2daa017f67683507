/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model;

/**
 * 一条弹幕：只有应用读写的字段。类型值沿用 AcFun 格式的模式（1 滚动，5 顶端）。
 */
public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public long time;
    public int padding;
    public int priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public float paintWidth;
    public float paintHeight;
}
