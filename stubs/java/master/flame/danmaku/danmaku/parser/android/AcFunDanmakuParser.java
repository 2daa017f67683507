/* Plain stand-in for the DanmakuFlameMaster danmaku renderer, which is not served: it only lets the app's code run. */
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * AcFun 格式：JSON 数组，每项 {"c": "时间(秒),颜色,模式,字号,...", "m": "弹幕文字"}。
 * 只取文字和出现时间。
 */
public class AcFunDanmakuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof JSONArray)) {
            return danmakus;
        }
        JSONArray array = (JSONArray) data;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Only m and the first c value are read; the library also takes color, mode and size
            // from c.
            BaseDanmaku danmaku = new BaseDanmaku();
            danmaku.text = item.optString("m");
            try {
                danmaku.time = (long) (Double.parseDouble(item.optString("c").split(",")[0]) * 1000);
            } catch (NumberFormatException e) {
                danmaku.time = 0;
            }
            danmakus.addItem(danmaku);
        }
        return danmakus;
    }
}
