/*
 * Checks the settings screens reached from the Mine tab of the main screen: version display, cache
 * clearing, the About page, the feedback entry and logout. It also checks the feedback form's
 * length limit and the follow-us page. content() reads the value text of one settings item. next()
 * takes the activity that the previous screen started, checks its class and builds it, so each
 * step follows the intent the app really sent.
 */
package com.elrator.animehead.publish;

import static com.elrator.animehead.publish.Steps.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mine.AttentionUsActivity;
import com.elrator.animehead.activity.mine.FeedBackActivity;
import com.elrator.animehead.activity.mine.GeneralSettingsActivity;
import com.elrator.animehead.activity.mine.SimpleWebViewActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.fragment.main.MineFragment;
import com.elrator.animehead.utils.SPUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 常用设置, 意见反馈, 关注我们. */
public class SettingsTest extends ServerTestBase {

    private static String content(View item) {
        return ((TextView) item.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call moves on to
     * the next started screen; a wrong class fails the assertion before anything is built.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void generalSettingsFromMineTab() throws Exception {
        Steps.login("13800000003");
        // A 3 KB file in the image loader's cache folder gives the cache size a value shown in KB
        // before clearing.
        File cache = StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
        Files.write(new File(cache, "old.jpg").toPath(), new byte[3 * 1024]);

        // "我的"页面格子里的"设置"
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.rb_main_mine).performClick();
        View mine = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView();
        RecyclerView grid = mine.findViewById(R.id.recycleview);
        // The Settings cell is near the end of the grid, so the grid is scrolled and the test
        // waits until its last laid-out child is that cell before clicking it.
        grid.scrollToPosition(9);
        waitUntil(() -> "设置".contentEquals(((TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.tv_name)).getText()));
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        GeneralSettingsActivity s = next(main, GeneralSettingsActivity.class);
        // 设置项里也有 tv_title, 取标题栏里的那个
        assertEquals("常用设置", ((TextView) s.findViewById(R.id.rl_title_bar).findViewById(R.id.tv_title)).getText().toString());
        // The current version item shows 1.0.
        assertEquals("1.0", content(s.findViewById(R.id.miv_current_version)));

        // 清除缓存
        View clear = s.findViewById(R.id.miv_clear_cache);
        assertTrue(content(clear).endsWith("KB"));
        clear.performClick();
        // Clearing finishes asynchronously; afterwards the item's text reads 0K and the seeded
        // file is gone.
        waitUntil(() -> "0K".equals(content(clear)));
        assertFalse(new File(cache, "old.jpg").exists());

        // 关于我们: 网页
        later();
        // About us opens SimpleWebViewActivity with its own title and loads the site's information
        // page in the WebView.
        s.findViewById(R.id.miv_about_us).performClick();
        SimpleWebViewActivity web = next(s, SimpleWebViewActivity.class);
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.app-site.example/Index/information.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        later();
        // For the feedback item, only the class of the started intent is checked here.
        s.findViewById(R.id.miv_about_feed).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // 退出登录: 清掉登录信息, "我的"页面回到未登录, 打开登录页
        assertEquals("小雪", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        // Logout removes user_id from preferences, empties the name on the Mine tab, shows a
        // toast, starts the login page and finishes the settings screen.
        later();
        s.findViewById(R.id.btn_logout).performClick();
        assertFalse(SPUtils.contains(s, "user_id"));
        waitUntil(() -> "".contentEquals(((TextView) mine.findViewById(R.id.tv_name)).getText()));
        assertEquals("已退出登录...", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        // The main activity is taken through pause, stop and destroy, so its lifecycle ends with
        // the test.
        c.pause().stop().destroy();
    }

    @Test
    public void feedbackIsSentWithAtMost300Characters() throws Exception {
        // This seed user has id 202, which the stored feedback row must carry.
        Steps.login("13800000002");
        GeneralSettingsActivity s = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        s.findViewById(R.id.miv_about_feed).performClick();
        FeedBackActivity f = next(s, FeedBackActivity.class);
        TextView left = f.findViewById(R.id.tv_input_length);
        assertEquals("您还可以输入300个字", left.getText().toString());
        EditText text = f.findViewById(R.id.et_feedback);
        // Input of only spaces counts as empty and is refused.
        text.setText("   ");
        f.findViewById(R.id.tv_right).performClick();
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());

        // 多于300个字时截到300
        text.setText(new String(new char[320]).replace('\0', '好'));
        // Setting 320 characters leaves 300 in the field, so the limit trims input rather than
        // rejecting it, and the counter shows 0 left.
        assertEquals(300, text.getText().length());
        assertEquals("您还可以输入0个字", left.getText().toString());
        text.setText("希望多些新番资讯");
        // Eight characters leave 300 - 8 = 292.
        assertEquals("您还可以输入292个字", left.getText().toString());
        later();
        f.findViewById(R.id.tv_right).performClick();
        waitUntil(f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored row holds the submitted text and the sender's user id.
        List<JsonObject> stored = rows(mServer, "feedback");
        assertEquals("希望多些新番资讯", stored.get(0).get("content").getAsString());
        assertEquals("202", stored.get(0).get("user_id").getAsString());
    }

    @Test
    public void followUsPage() throws Exception {
        // This page needs no login.
        GeneralSettingsActivity s = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        s.findViewById(R.id.miv_about_me).performClick();
        AttentionUsActivity a = next(s, AttentionUsActivity.class);
        assertEquals("关注我们", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Each of the two items has a top row and a bottom row, each with a label and content.
        View weixin = a.findViewById(R.id.auiv_weixin), qq = a.findViewById(R.id.auiv_qq);
        assertEquals("微信公众号:", ((TextView) weixin.findViewById(R.id.tv_title_top)).getText().toString());
        assertEquals("新浪微博:", ((TextView) weixin.findViewById(R.id.tv_title_bottom)).getText().toString());
        assertEquals("客服邮箱:", ((TextView) qq.findViewById(R.id.tv_title_top)).getText().toString());
        assertEquals("feedback@mail.example", ((TextView) qq.findViewById(R.id.tv_content_top)).getText().toString());
    }
}
