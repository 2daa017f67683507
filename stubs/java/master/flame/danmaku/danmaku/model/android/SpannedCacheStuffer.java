/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model.android;

/**
 * 支持图文混排的绘制样式（这里同 BaseCacheStuffer，不绘制）。
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {
}
