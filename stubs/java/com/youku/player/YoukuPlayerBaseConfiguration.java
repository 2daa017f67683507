/* Plain stand-in for the Youku player SDK, which is not served: it only lets the app's code run. */
package com.youku.player;

import android.app.Activity;
import android.content.Context;

/**
 * 播放器 / 缓存配置：应用给出缓存界面和下载路径，这里不缓存。
 */
public abstract class YoukuPlayerBaseConfiguration {

    public YoukuPlayerBaseConfiguration(Context context) {
    }

    public abstract Class<? extends Activity> getCachingActivityClass();

    public abstract Class<? extends Activity> getCachedActivityClass();

    public abstract String configDownloadPath();
}
