/*
 * Application entry point that installs MultiDex and publishes the application context, main
 * thread, looper and a main-thread Handler in static fields. It then initialises the third-party
 * SDKs. In the TCMS service process, onCreate stops after the xUtils setup and the open-app mark.
 * Push, logging, the network receiver, the crash handler, Umeng sharing, the image loader and the
 * Youku player are therefore set up only in other processes. Uncaught exceptions are reported to
 * Umeng and then passed on to the handler that was the default before.
 */
package com.elrator.animehead.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.wxlib.util.SysUtil;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.CachedActivity;
import com.elrator.animehead.activity.mengquan.CachingActivity;
import com.elrator.animehead.im.InitOneKeyHelper;
import com.elrator.animehead.receiver.NetworkStateReceiver;
import com.elrator.animehead.utils.StoredData;
import com.elrator.animehead.utils.UIUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.youku.player.YoukuPlayerBaseConfiguration;

import org.xutils.x;

public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler{


    /**
     * Holds the handler that was the default before this one, so uncaught exceptions still reach
     * it after being reported.
     */
    private Thread.UncaughtExceptionHandler mExceptionHandler;

    public static final String NAMESPACE = "openimdemo";

    public static YoukuPlayerBaseConfiguration mYoukuPlayerBaseConfiguration;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes kept in secondary dex
        // files can be loaded by the rest of startup.
        MultiDex.install(this);
    }

    public static Context mContext;

    public static Thread mMainThread;

    public static long mMainThreadId;

    public static Looper mMainLooper;

    public static Handler mHandler;


    private NetworkStateReceiver mNetReceiver = new NetworkStateReceiver();

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myPid();
        mMainLooper = getMainLooper();
        // onCreate runs on the main thread, so this no-argument Handler is bound to the main
        // looper and posts to the UI thread.
        mHandler = new Handler();

        x.Ext.init(this);
        x.Ext.setDebug(true);

        //标记已打开过APP
        StoredData.getThis().markOpenApp();


        // SysUtil.setApplication runs inside this check before the TCMS process test, so it
        // happens in every process.
        if (mustRunFirstInsideApplicationOnCreate()) {
            //TCMS服务进程中不做其余初始化
            return;
        } else {
            InitOneKeyHelper.initYWSDK(this);
        }

        // 设置Debug模式开关
        JPushInterface.setDebugMode(true);

        // 初始化极光推送
        JPushInterface.init(this);

        //初始化Logger
        Logger.init("MengJiong")
                .setLogLevel(LogLevel.FULL);

        // Registers NetworkStateReceiver for connectivity changes using the application context,
        // so it can stay registered for the life of the process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetReceiver,filter);

        //捕获未处理异常并上报
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        //初始化umeng
        initUmengShare();

        //初始化图片加载器
        initImageLoader();

        //初始化优酷视频播放器和缓存器
        initYouKuConfiguration();
    }

    private void initYouKuConfiguration() {
        // Built once per non-TCMS process and kept in a static field. The anonymous subclass only
        // supplies the two cache activity classes and the download path.
        mYoukuPlayerBaseConfiguration = new YoukuPlayerBaseConfiguration(this) {
            @Override
            public Class<? extends Activity> getCachingActivityClass() {
                // 正在缓存的 Activity
                return CachingActivity.class;
            }
            @Override
            public Class<? extends Activity> getCachedActivityClass() {
                // 缓存结束的 Activity
                return CachedActivity.class;
            }
            @Override
            public String configDownloadPath() {
                // 下载路径，返回 null 使用默认路径
                return null;
            }
        };
    }

    /**
     * Default options show img_default while loading and for empty URIs, and cache images in
     * memory and on disk. Loader threads run at NORM_PRIORITY - 2, which is 3. Disk files are
     * named by the MD5 of the image URI, and only one size of each image is kept in memory.
     */
    public static void initImageLoader() {
        // 初始化imageloader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.img_default)
                .showImageOnLoading(R.mipmap.img_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // LIFO processing starts the most recently queued request first, which favours rows that
        // have just scrolled into view.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                UIUtil.getContext()).defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(configuration);
    }

    private void initUmengShare() {

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Reports to Umeng first, then hands the exception to the previous default handler so the
        // platform's usual crash handling still runs.
        if (ex != null) {
            MobclickAgent.reportError(this, ex);
            mExceptionHandler.uncaughtException(thread, ex);
        }
    }

    private boolean mustRunFirstInsideApplicationOnCreate() {
        // Returns true only when running in the TCMS service process.
        SysUtil.setApplication(this);
        if (SysUtil.isTCMSServiceProcess(getApplicationContext())) {
            return true;
        }
        return false;
    }

    }
