/*
 * Drives the article publishing screen under Robolectric against the server from ServerTestBase,
 * and checks both the UI and the rows the server stores. The helpers follow a user's path: open
 * the screen with storage permissions granted, type a title and first paragraph, feed a picked and
 * cropped picture back through activity results, then click publish and confirm. Each click helper
 * first calls later(), so clicks on guarded views are never closer together than the double-click
 * interval. Some tests call unreachable() and later write its returned port back into
 * http.proxyPort, so requests in between fail and later ones succeed; this covers failed uploads
 * and failed publishes followed by a retry.
 */
package com.elrator.animehead.publish;

import static com.elrator.animehead.publish.Steps.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.family.RelatePlayListActivity;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.main.PublishArticleActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.login.LoginActivity;
import com.elrator.animehead.editor.RichTextEditor;
import com.elrator.animehead.utils.SPUtils;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 发表图文文章 (主界面"发布" -> PublishArticleActivity, 图片上传, 关联角色, 草稿). */
public class ArticlePublishTest extends ServerTestBase {

    private PublishArticleActivity open() {
        return open(null);
    }

    /**
     * Permissions are granted on the application shadow before setup() runs create, start and
     * resume, so any permission check made while the screen starts sees them as granted.
     */
    private PublishArticleActivity open(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return Robolectric.buildActivity(PublishArticleActivity.class, intent).setup().get();
    }

    /** 从主界面标签栏的"发布"进入 */
    private PublishArticleActivity openFromMain() {
        // MainActivity is built and its publish tab clicked, so the screen under test receives the
        // exact intent the main screen starts rather than one made by the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_main_publish).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static void write(PublishArticleActivity a, String title, String text) {
        ((EditText) a.findViewById(R.id.et_title)).setText(title);
        // The editor's first child is cast to EditText, which holds for the initial text block;
        // inserted pictures go after it, at index 1.
        EditText first = (EditText) a.mRichTextEditor.allLayout.getChildAt(0);
        first.setText(text);
        first.setSelection(text.length());   // 光标在末尾, 像打完字一样
    }

    /** 插入图片: 相册选图 -> 裁剪 (测试替裁剪程序写出图片) -> 插进编辑器并上传, 返回本地路径. */
    private static String insertPicture(PublishArticleActivity a) throws Exception {
        later();
        a.findViewById(R.id.ll_insert_img).performClick();
        ShadowActivity sa = shadowOf(a);
        // The picker must have been started for a result with ACTION_PICK; its result carries a
        // media content Uri, as if a gallery picture had been chosen.
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Receiving the pick result starts a crop request, and its EXTRA_OUTPUT Uri names the file
        // the cropped image should be written to.
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No crop program runs in the test, so the test creates the parent folder and writes a 40
        // by 30 RGB JPEG to that path itself.
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        // The crop result carries no data intent, so the screen has only its own output path to go
        // on.
        sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The returned local path is the key the screen uses in mUploadSuccessPicMap and
        // mErrorUploadPicSet.
        return out.getPath();
    }

    private static void publish(PublishArticleActivity a) throws Exception {
        later();
        a.findViewById(R.id.tv_publish).performClick();
        // The confirm dialog appears before the title, login or phone checks, so every publish
        // attempt goes through this dialog and its positive button, including attempts that are
        // then refused.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否发布文章?", ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
    }

    /**
     * Returns the newest row of the server's quans table; it throws if the table is empty, because
     * size() - 1 is then -1.
     */
    private JsonObject lastQuan() throws Exception {
        List<JsonObject> quans = rows(mServer, "quans");
        return quans.get(quans.size() - 1);
    }

    @Test
    public void publishArticleWithPictureAndTwoRoles() throws Exception {
        Steps.login("13800000003");
        PublishArticleActivity a = openFromMain();
        write(a, "我的文章", "第一段");
        String local = insertPicture(a);
        // The upload finishes asynchronously, so the test polls until the local path maps to an
        // uploaded address.
        waitUntil(() -> a.mUploadSuccessPicMap.containsKey(local));
        assertEquals(3, a.mRichTextEditor.allLayout.getChildCount());   // 文字, 图片, 空文字块

        // 关联角色: 三个家族分组, 选第一组的两个角色, 保存带回
        later();
        a.findViewById(R.id.ll_insert_label).performClick();
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker gets a parcelled copy of the intent, so it works on its own copy of the
        // selected-role list, as it would across processes on a device.
        ActivityController<RelatePlayListActivity> rc = Robolectric.buildActivity(RelatePlayListActivity.class, Steps.parcelled(toPicker)).setup();
        RelatePlayListActivity r = rc.get();
        ExpandableListView list = r.findViewById(R.id.el_list);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Expanding group 0 gives its children flat positions that clickChild can reach.
        list.expandGroup(0);
        clickChild(list, 0, 0);
        clickChild(list, 0, 1);
        assertEquals("(2/3)", ((TextView) r.findViewById(R.id.tv_selected)).getText().toString());
        r.findViewById(R.id.tv_right).performClick();
        // The result code and a parcelled copy of the result intent are handed back to the
        // publishing screen, which updates its counter and its tag list.
        shadowOf(a).receiveResult(toPicker, shadowOf(r).getResultCode(), Steps.parcelled(shadowOf(r).getResultIntent()));
        rc.destroy();
        assertEquals("(2/3)", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        assertEquals(2, ((TagFlowLayout) a.findViewById(R.id.tvl_selected)).getChildCount());
        // 再打开选择页 (不保存就离开): 已选的两个算在三个之内
        later();
        // On reopening, the two saved roles are already selected, so one pick from group 1 gives
        // (3/3) and a fourth is refused with a toast. The picker is then destroyed without
        // delivering a result, and the screen keeps its two roles.
        a.findViewById(R.id.ll_insert_label).performClick();
        Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<RelatePlayListActivity> rc2 = Robolectric.buildActivity(RelatePlayListActivity.class, Steps.parcelled(again)).setup();
        ExpandableListView list2 = rc2.get().findViewById(R.id.el_list);
        waitUntil(() -> list2.getExpandableListAdapter() != null);
        list2.expandGroup(1);
        clickChild(list2, 1, 0);
        assertEquals("(3/3)", ((TextView) rc2.get().findViewById(R.id.tv_selected)).getText().toString());
        clickChild(list2, 1, 1);
        assertEquals("最多只能选择三个角色", ShadowToast.getTextOfLatestToast());
        rc2.destroy();

        // 第一次发布时连不上服务器, 留在本页再发一次
        String port = unreachable();
        // While the server is unreachable, publishing fails with a toast and the screen stays open
        // for a retry.
        publish(a);
        waitUntil(() -> "文章发布失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Writing the saved port back lets the second publish reach the server.
        System.setProperty("http.proxyPort", port);
        assertTrue(!a.isFinishing());
        publish(a);
        waitUntil(a::isFinishing);
        assertEquals("文章发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject q = lastQuan();
        assertEquals("我的文章", q.get("title").getAsString());
        String img = a.mUploadSuccessPicMap.get(local);
        // The stored content wraps each block in a paragraph: the text as-is, and the picture as
        // an img whose src is the uploaded address. The trailing empty text block adds nothing.
        assertEquals("<p>第一段</p><p><img src=\"" + img + "\"/></p>", q.get("content").getAsString());
        // play holds role ids joined by commas; comparing sets ignores their order, and the size
        // check of 2 rules out a repeated id.
        List<String> plays = Arrays.asList(q.get("play").getAsString().split(","));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(plays));
        assertEquals(2, plays.size());
    }

    /**
     * Maps a group and child index to a packed position and then to the list's flat position, and
     * clicks it as the list would, with no view and id 0. Every caller expands the group first.
     */
    private static void clickChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void rolePickerTakesAtMostThreeDistinctRoles() throws Exception {
        // The picker is opened directly with an empty SELECTED_PLAY list, so it starts with
        // nothing chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatePlayListActivity.class)
                .putParcelableArrayListExtra("SELECTED_PLAY", new java.util.ArrayList<>());
        RelatePlayListActivity r = Robolectric.buildActivity(RelatePlayListActivity.class, intent).setup().get();
        ExpandableListView list = r.findViewById(R.id.el_list);
        TagFlowLayout hot = list.findViewById(R.id.tvl_hot);
        // Waits for both the group adapter and the hot-role tags before clicking either.
        waitUntil(() -> list.getExpandableListAdapter() != null && hot.getChildCount() > 0);
        // Clicking the same hot tag twice selects it once, then shows the duplicate toast.
        hot.getChildAt(0).performClick();
        hot.getChildAt(0).performClick();
        assertEquals("不能重复选择相同的角色", ShadowToast.getTextOfLatestToast());
        list.expandGroup(1);
        // Two roles from group 1 plus the hot one give (3/3), so the hot role is neither of them;
        // a third pick from group 1 is refused and the count stays the same.
        clickChild(list, 1, 2);
        clickChild(list, 1, 1);
        TextView count = r.findViewById(R.id.tv_selected);
        assertEquals("(3/3)", count.getText().toString());
        clickChild(list, 1, 0);
        assertEquals("最多只能选择三个角色", ShadowToast.getTextOfLatestToast());
        assertEquals("(3/3)", count.getText().toString());
        // 点已选标签取消选择
        ((TagFlowLayout) r.findViewById(R.id.tvl_selected)).getChildAt(0).performClick();
        assertEquals("(2/3)", count.getText().toString());
    }

    @Test
    public void publishNeedsTitleLoginAndBoundPhone() throws Exception {
        // With no login, an empty title is reported first.
        PublishArticleActivity a = open();
        publish(a);
        assertEquals("文章标题不能为空!", ShadowToast.getTextOfLatestToast());

        // 未登录: 去登录页, 登录成功后接着发布; 开着的文章页不会因这次登录去订阅它的作者
        ActivityController<InformationDetailActivity> article = Robolectric.buildActivity(InformationDetailActivity.class,
                new Intent().putExtra("information_id", 1001L)).setup();
        // An article detail screen is opened, and its mInformationEditorInfo field is read by
        // reflection until it is loaded, so the screen is live when the login happens.
        waitUntil(() -> field(article.get(), "mInformationEditorInfo") != null);
        write(a, "登录后发布", "内容");
        publish(a);
        // With a title but no login, confirming sends the user to LoginRegisterActivity instead of
        // publishing.
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<LoginRegisterActivity> lr = Robolectric.buildActivity(LoginRegisterActivity.class, toLogin).setup();
        // The login button opens the form; submitting a seed phone and password logs in as user
        // 202, and the pending publish then completes and finishes the screen.
        lr.get().findViewById(R.id.btn_login).performClick();
        Intent toForm = shadowOf(lr.get()).getNextStartedActivity();
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, toForm).setup().get();
        ((EditText) form.findViewById(R.id.et_username)).setText("13800000002");
        ((EditText) form.findViewById(R.id.et_pwd)).setText("123456");
        form.findViewById(R.id.btn_login).performClick();
        waitUntil(a::isFinishing);
        assertEquals("文章发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject q = lastQuan();
        assertEquals("登录后发布", q.get("title").getAsString());
        assertEquals("202", q.get("user_id").getAsString());
        // The server's subscription check for user 202 and author 101 returns 0, so the open
        // article did not subscribe the new user to its author.
        assertEquals(0, request("/Subscribe/checkAuthor", "user_id", "202", "author_id", "101").getInt("data"));
        lr.destroy();
        article.destroy();

        // 没绑定手机号 (如第三方登录) 不能发布
        SPUtils.remove(RuntimeEnvironment.getApplication(), "PHONE");
        PublishArticleActivity b = open();
        write(b, "无手机号", "内容");
        publish(b);
        assertEquals("请先到个人中心绑定手机号!", ShadowToast.getTextOfLatestToast());
        assertTrue(!b.isFinishing());
    }

    @Test
    public void failedPictureUploadBlocksPublishUntilReUploaded() throws Exception {
        Steps.login("13800000003");
        PublishArticleActivity a = open();
        write(a, "重新上传", "图");
        // 上传时连不上服务器
        String port = unreachable();
        // The picture is inserted while the server is unreachable, so its path ends up in
        // mErrorUploadPicSet.
        String local = insertPicture(a);
        waitUntil(() -> a.mErrorUploadPicSet.contains(local));
        System.setProperty("http.proxyPort", port);

        // Publishing is refused while a picture has failed to upload, and the picture block at
        // index 1 shows its re-upload button.
        publish(a);
        assertEquals("有图片没有上传成功，请在图片上点击重新上传", ShadowToast.getTextOfLatestToast());
        TextView reUpload = a.mRichTextEditor.allLayout.getChildAt(1).findViewById(R.id.tv_re_upload);
        assertEquals(View.VISIBLE, reUpload.getVisibility());
        assertTrue(!a.isFinishing());

        // After the port is restored, re-uploading empties the failure set and hides the button,
        // and publishing then succeeds with the uploaded address in the content.
        reUpload.performClick();
        waitUntil(() -> a.mErrorUploadPicSet.isEmpty());
        assertEquals(View.GONE, reUpload.getVisibility());
        publish(a);
        waitUntil(a::isFinishing);
        assertTrue(lastQuan().get("content").getAsString().contains("<img src=\"" + a.mUploadSuccessPicMap.get(local)));
    }

    @Test
    public void editsAfterSavingTheDraftAskBeforeLeaving() throws Exception {
        Steps.login("13800000003");
        PublishArticleActivity a = open();
        write(a, "草稿", "第一句");
        later();
        a.findViewById(R.id.tv_save).performClick();
        ((EditText) a.mRichTextEditor.allLayout.getChildAt(0)).append("第二句");
        later();
        // The text changed after the draft was saved, so cancel asks whether to save the draft
        // instead of closing the screen.
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(!a.isFinishing());
        assertEquals("是否保存草稿", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void draftIsKeptPerUser() throws Exception {
        Steps.login("13800000003");
        PublishArticleActivity a = open();
        write(a, "草稿标题", "写了一半");
        String local = insertPicture(a);
        waitUntil(() -> a.mUploadSuccessPicMap.containsKey(local));
        later();
        // The draft is saved only after the upload has finished, so it includes the picture's
        // uploaded address.
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // 草稿以图片结尾, 取消时问是否再存一次
        later();
        a.findViewById(R.id.tv_cancel).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("是否保存草稿", ((TextView) save.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming the save finishes the screen.
        save.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(a.isFinishing());

        // Resetting clears Robolectric's record of shown dialogs, so getLatestDialog can only
        // return one opened by the new screen.
        ShadowDialog.reset();
        PublishArticleActivity b = open();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertEquals("是否恢复草稿", ((TextView) restore.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Restoring rebuilds the title, the text block and the picture block with the same local
        // path. It also brings back the upload map, so the picture is not sent again.
        restore.findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals("草稿标题", ((EditText) b.findViewById(R.id.et_title)).getText().toString());
        List<RichTextEditor.EditData> blocks = b.mRichTextEditor.buildEditData();
        assertEquals("写了一半", blocks.get(0).inputStr);
        assertEquals(local, blocks.get(1).imagePath);
        assertEquals(a.mUploadSuccessPicMap, b.mUploadSuccessPicMap);   // 已上传的图不再上传

        // 另一个用户看不到这份草稿
        Steps.login("13800000001");
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
