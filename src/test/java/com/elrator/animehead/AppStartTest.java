/*
 * Checks that application startup ran in the test environment. The Application must be a
 * BaseApplication stored in its static mContext, xUtils, ImageLoader and the player configuration
 * must be initialized, and the stored data must report a first open.
 */
package com.elrator.animehead;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrator.animehead.base.BaseApplication;
import com.elrator.animehead.utils.StoredData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** The Application starts whole. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationOnCreateRunsWhole() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.mContext);
        // xUtils 只记第一个 Application (一个进程一个), 测试里可能是前一个测试的
        assertNotNull(x.app());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(BaseApplication.mYoukuPlayerBaseConfiguration);
        // 第一次启动时没有保存过版本号，标记为新安装
        assertTrue(StoredData.getThis().isFirstOpen());
    }
}
