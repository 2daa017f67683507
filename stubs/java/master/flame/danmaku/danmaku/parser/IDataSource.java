/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.parser;

/**
 * 装载好的弹幕原始数据。
 */
public interface IDataSource<T> {

    T data();
}
