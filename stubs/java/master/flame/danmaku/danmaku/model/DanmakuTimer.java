/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model;

/**
 * 弹幕计时器：应用只用到这个类型本身。
 */
public class DanmakuTimer {
}
