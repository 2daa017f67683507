/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕集合。
 */
public class Danmakus {

    /**
     * Items keep insertion order, unlike the library's time-sorted set.
     */
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        mItems.add(item);
    }

    public List<BaseDanmaku> getItems() {
        return mItems;
    }
}
