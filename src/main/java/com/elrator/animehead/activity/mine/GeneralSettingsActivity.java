/*
 * Presents a settings menu with the app version, the disk cache size with a clear action, an about
 * page, feedback, a follow-us page and logout. initData injects the views, fills the version text
 * and measures the cache directory. A single shared click listener dispatches on view id. Clearing
 * the cache deletes files on a background thread, then switches back to the UI thread to
 * re-measure and redisplay the size. Logout removes the stored user keys, announces the change
 * over EventBus, opens the login screen and closes this one.
 */
package com.elrator.animehead.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.utils.DataCleanUtils;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.MineItemView;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralSettingsActivity extends SimpleBaseActivity {

    @ViewInject(R.id.miv_current_version)
    private MineItemView mMivCurrentVersion;
    @ViewInject(R.id.miv_clear_cache)
    private MineItemView mMivClearCache;
    @ViewInject(R.id.miv_about_us)
    private MineItemView mMivAboutAs;
    @ViewInject(R.id.miv_about_feed)
    private MineItemView mMivFeed;
    @ViewInject(R.id.btn_logout)
    private Button mBtnLogout;
    @ViewInject(R.id.miv_about_me)
    private MineItemView mMivMe;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_general_setting;
    }

    @Override
    protected void initData() {
        setTitle("常用设置");
        // Injection has to come before the version and cache lines below, which read the injected
        // item views.
        x.view().inject(this);
        mMivCurrentVersion.setContentText(GlobalUtil.getVersionName(this));
        setCacheDatas();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mMivClearCache.setOnClickListener(mListener);
        mMivAboutAs.setOnClickListener(mListener);
        mMivFeed.setOnClickListener(mListener);
        mBtnLogout.setOnClickListener(mListener);
        mMivMe.setOnClickListener(mListener);
    }
    /**
     * All five clickable views share this listener. A new menu item needs both a registration in
     * initEvent and a case here.
     */
    PreventDoubleClickListener mListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(final View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.miv_clear_cache:
                    // Deleting the directory contents and clearing both image-loader caches run
                    // off the main thread. Only setCacheDatas, which writes to a view, is posted
                    // back through runOnUiThread so the view is touched on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File cacheDirectory = StorageUtils.getCacheDirectory(GeneralSettingsActivity.this);
                            String path = cacheDirectory.getAbsolutePath();
                            DataCleanUtils.cleanCustomCache(path);
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().clearMemoryCache();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setCacheDatas();
                                }
                            });
                        }
                    }).start();

                    break;
                case R.id.miv_about_us:
                    // The page title and address reach SimpleWebViewActivity as the WEB_VIEW_NAME
                    // and WEB_VIEW_SIMPLE_URL extras.
                    Intent intent = new Intent(mActivity, SimpleWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_NAME", "关于我们");
                    intent.putExtra("WEB_VIEW_SIMPLE_URL", "http://www.app-site.example/Index/information.html");
                    startActivity(intent);
                    break;
                case R.id.miv_about_feed:
                    GlobalUtil.startActivity(mActivity, FeedBackActivity.class);
                    break;
                case R.id.btn_logout:
                    logout();
                    break;
                case R.id.miv_about_me:
                    GlobalUtil.startActivity(mActivity, AttentionUsActivity.class);
                    break;

            }
        }
    };

    /**
     * The "log_out" event is posted only when a user_id was stored. Logging out with no saved user
     * still clears the icon and name keys and opens the login screen, but notifies no subscribers.
     */
    private void logout() {
        if (SPUtils.contains(this, "user_id")) {
            SPUtils.remove(this, "user_id");
            EventBus.getDefault().post(new CommonMsg("log_out"));
        }

        if (SPUtils.contains(this, "user_icon")) {
            SPUtils.remove(this, "user_icon");
        }
        if (SPUtils.contains(this, "user_name")) {
            SPUtils.remove(this, "user_name");
        }

        GlobalUtil.startActivity(mActivity, LoginRegisterActivity.class);
        finish();
    }

    /**
     * Measures the total size of the cache directory returned by StorageUtils and shows it
     * formatted on the clear-cache item. Any exception while measuring is printed, and the item
     * keeps its previous text.
     */
    private void setCacheDatas() {
        File cacheDirectory = StorageUtils.getCacheDirectory(this);
        String path = cacheDirectory.getAbsolutePath();
        try {
            long folderSize = DataCleanUtils.getFolderSize(new File(path));
            String formatSize = DataCleanUtils.getFormatSize(folderSize);
            mMivClearCache.setContentText(formatSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
