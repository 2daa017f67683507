/*
 * Base activity for screens that host fragments. It adds itself to the shared activity stack on
 * create and removes itself on destroy, and reports resume and pause to the analytics agent. The
 * hardware back key goes through pop(), which pops the fragment back stack or, at the last entry,
 * finishes with a result chosen from the refresh flag. Finishing also dismisses the soft keyboard.
 */
package com.elrator.animehead.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elrator.animehead.utils.ActivityStackUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.xutils.x;

public class BaseFragmentActivity extends SupportActivity {

    // 是否需要刷新
    protected boolean mNeedRefresh;

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean isNeedRefresh) {
        mNeedRefresh = isNeedRefresh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View injection runs right after super.onCreate, so injected fields are set before the
        // rest of creation uses them.
        x.view().inject(this);

        ActivityStackUtil.getActivityStack().pushActivity(this);
        MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式，这样将不会再自动统计Activity
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getActivityStack().removeActivityFromStatck(this);
    }

    @Override
    public void finish() {
        super.finish();
        // peekDecorView returns null when the window has no decor yet, and in that case the
        // keyboard step is skipped instead of reading a token from a missing view.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(inputmanger != null) {
                //强制关闭软键盘
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 后退处理
     */
    @Override
    public void pop() {
        FragmentManager mFm = getSupportFragmentManager();
        // At one entry or fewer there is nothing beneath to go back to, so the activity finishes
        // instead, with RESULT_OK when the refresh flag is true.
        if (mFm.getBackStackEntryCount() <= 1) {
            finish(isNeedRefresh());
        } else {
            mFm.popBackStack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            // Returning true consumes the back key, so default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取当前的片段
     */
    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> list = fragmentManager.getFragments();
        // Returns the first visible fragment in the manager's list order, skipping null entries,
        // or null when none is visible.
        for (Fragment fragment : list) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The result is set before finish() so that it goes out with this finish: RESULT_OK for true,
     * RESULT_CANCELED for false.
     */
    public void finish(boolean isNeedRefresh) {
        if (isNeedRefresh) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
