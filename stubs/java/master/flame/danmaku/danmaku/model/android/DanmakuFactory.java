/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * 弹幕工厂：新建空弹幕。
 */
public class DanmakuFactory {

    /**
     * Type ignored; the library returns a type-specific subclass, or null for unknown types.
     */
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
