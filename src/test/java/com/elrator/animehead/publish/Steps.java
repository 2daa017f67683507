/*
 * Small steps shared by these tests: logging in a seed user, waiting past the click guard, and
 * copying an Intent through a Parcel.
 */
package com.elrator.animehead.publish;

import android.content.Intent;
import android.os.Parcel;

import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

/** 本区测试共用的几步. */
class Steps {

    /** 用种子用户登录 (13800000001..3, 密码 123456). */
    static void login(String phone) throws Exception {
        // Removing user_id first means the wait below ends only when this login stores a new
        // value, not on one left from an earlier session.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "user_id");
        LoginAndRegisterPresenter.doLogin(phone, "123456");
        ServerTestBase.waitUntil(() -> SPUtils.contains(RuntimeEnvironment.getApplication(), "user_id"));
    }

    /** 等过 PreventDoubleClickListener 的 600ms 间隔 (它看的是真实时钟). */
    static void later() throws Exception {
        // 650 ms leaves a 50 ms margin over the guard's 600 ms interval.
        long end = System.currentTimeMillis() + 650;
        ServerTestBase.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** 像真机跨进程一样把 Intent 打包再拆开 (Robolectric 不打包, 两边会共用同一个 ArrayList). */
    static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // The position is reset to 0 so reading starts at the beginning of what was written.
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            // The test's class loader lets the app's Parcelable extras in the copy be unpacked.
            copy.setExtrasClassLoader(Steps.class.getClassLoader());
            return copy;
        } finally {
            // recycle runs in finally, so the parcel is released even if reading it throws.
            p.recycle();
        }
    }
}
