/*
 * Base activity that registers each instance with a shared activity stack while it is alive and
 * reports resume and pause to Umeng analytics. It also lets a caller learn through the activity
 * result whether to refresh. mNeedRefresh is set by setNeedRefresh or finish(boolean) and becomes
 * RESULT_OK or RESULT_CANCELED when the activity closes.
 */
package com.elrator.animehead.base;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elrator.animehead.utils.ActivityStackUtil;
import com.elrator.animehead.utils.GlobalUtil;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity {

    protected boolean mNeedRefresh = false;

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push here and the removal in onDestroy keep the stack limited to activities that
        // have been created and not yet destroyed.
        ActivityStackUtil.getActivityStack().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackUtil.getActivityStack().removeActivityFromStatck(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() <= 1){
            // Back on the last fragment finishes with RESULT_OK when a refresh was requested and RESULT_CANCELED
            // otherwise, so the caller can decide whether to reload.
            finish(isNeedRefresh());
        }
        // The key event still reaches the default handling after finish(boolean). Other keys, and
        // back presses with a deeper fragment stack, therefore behave as usual.
        return super.onKeyDown(keyCode, event);
    }

    public void finish(boolean needRefresh) {
        mNeedRefresh = needRefresh;
        if (needRefresh) {
            this.setResult(RESULT_OK);
        } else {
            this.setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden on every finish, including the one called from
        // finish(boolean).
        GlobalUtil.hideSoftInputFromWindow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below bracket the time the activity is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
