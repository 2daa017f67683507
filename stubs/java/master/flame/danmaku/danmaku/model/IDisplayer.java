/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model;

/**
 * 显示设置：描边样式常量和屏幕密度。
 */
public interface IDisplayer {

    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
