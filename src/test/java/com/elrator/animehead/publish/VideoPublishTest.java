/*
 * Tests publishing a recorded video. The preview screen opens on a recording file, roles are
 * chosen through the picker's hot tags, and publishing shows an upload dialog that sends the video
 * and then posts it. The picker helper passes intents both ways through Steps.parcelled, and
 * either saves or leaves with back. After a failed upload and a retry, the test checks the
 * server's videos, quans and tokens rows and the access token the app stored.
 */
package com.elrator.animehead.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.family.RelatePlayListActivity;
import com.elrator.animehead.recorder.FFmpegPreviewActivity;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.view.UploadVideoDialog;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 发布录好的视频 (FFmpegPreviewActivity 预览/标题/角色, UploadVideoDialog 上传再发布). */
public class VideoPublishTest extends ServerTestBase {

    /** 录像界面 (不在本工程里) 录完后带着文件路径打开预览页. */
    private FFmpegPreviewActivity openPreview() throws Exception {
        // 300 KB of zero bytes in the cache folder give the preview screen an existing, non-empty
        // file at the path in the path extra.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        Files.write(video.toPath(), new byte[300 * 1024]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FFmpegPreviewActivity.class)
                .putExtra("path", video.getAbsolutePath());
        return Robolectric.buildActivity(FFmpegPreviewActivity.class, intent).setup().get();
    }

    /** 进关联角色页, 点前 n 个热门角色; save 为 false 时按返回键离开. */
    private static void pickHotRoles(FFmpegPreviewActivity a, int n, boolean save) throws Exception {
        a.findViewById(R.id.ll_selected_play).performClick();
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityController<RelatePlayListActivity> rc = Robolectric.buildActivity(RelatePlayListActivity.class, Steps.parcelled(toPicker)).setup();
        RelatePlayListActivity r = rc.get();
        TagFlowLayout hot = r.findViewById(R.id.tvl_hot);
        ExpandableListView list = r.findViewById(R.id.el_list);
        // Waits until at least n hot tags exist, so indexes 0 to n - 1 are valid.
        waitUntil(() -> list.getExpandableListAdapter() != null && hot.getChildCount() >= n);
        for (int i = 0; i < n; i++) {
            hot.getChildAt(i).performClick();
        }
        // Leaving with back can leave no result intent, in which case null is handed back instead
        // of a parcelled copy.
        r.findViewById(save ? R.id.tv_right : R.id.iv_back).performClick();
        Intent result = shadowOf(r).getResultIntent();
        shadowOf(a).receiveResult(toPicker, shadowOf(r).getResultCode(), result == null ? null : Steps.parcelled(result));
        rc.destroy();
    }

    @Test
    public void publishRecordedVideoWithRoles() throws Exception {
        Steps.login("13800000003");
        FFmpegPreviewActivity a = openPreview();
        assertEquals("萌圈视频", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("发布", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        pickHotRoles(a, 2, true);
        assertEquals("(2/3)", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        assertEquals(2, ((TagFlowLayout) a.findViewById(R.id.tvl_selected)).getChildCount());

        ((EditText) a.findViewById(R.id.et_content)).setText("我的视频");
        // 第一次上传连不上服务器: 取消上传框, 再发布一次
        String port = unreachable();
        // While the server is unreachable, the dialog's percent text still ends at the finished
        // label; cancelling then dismisses the dialog and keeps the preview screen open.
        a.findViewById(R.id.tv_right).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        waitUntil(() -> "完成".equals(((TextView) failed.findViewById(R.id.percent)).getText().toString()));
        System.setProperty("http.proxyPort", port);
        // later() waits past the click guard interval before cancel is clicked.
        Steps.later();
        failed.findViewById(R.id.cancel).performClick();
        assertFalse(failed.isShowing() || a.isFinishing());
        a.findViewById(R.id.tv_right).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        // The retry shows a dialog of exactly the UploadVideoDialog class; after success the
        // screen finishes, the review toast appears and the dialog is dismissed.
        assertEquals(UploadVideoDialog.class, upload.getClass());
        waitUntil(a::isFinishing);
        assertEquals("萌囧桑，视频需要几分到几十分钟不等的审核时间，请耐心等候哦，稍晚刷下萌圈就能看到啦", ShadowToast.getTextOfLatestToast());
        assertEquals("完成", ((TextView) upload.findViewById(R.id.percent)).getText().toString());
        assertFalse(upload.isShowing());

        // 服务替身收到了视频文件, 萌圈帖子指向它并带着两个角色
        List<JsonObject> videos = rows(mServer, "videos");
        assertEquals("我的视频", videos.get(0).get("title").getAsString());
        List<JsonObject> quans = rows(mServer, "quans");
        JsonObject q = quans.get(quans.size() - 1);
        // The new quan row's video field holds the id of the stored video row, and its play field
        // lists roles 1 and 2 once each.
        assertEquals(videos.get(0).get("id").getAsString(), q.get("video").getAsString());
        assertEquals("我的视频", q.get("title").getAsString());
        List<String> plays = Arrays.asList(q.get("play").getAsString().split(","));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(plays));
        assertEquals(2, plays.size());
        // 上传前取了优酷 token 存起来
        waitUntil(() -> SPUtils.contains(RuntimeEnvironment.getApplication(), "YOUKU_ACCESS_TOKEN"));
        // The access token fetched before uploading is stored in preferences and matches the
        // server's token row.
        assertEquals(rows(mServer, "tokens").get(0).get("access_token").getAsString(),
                SPUtils.get(RuntimeEnvironment.getApplication(), "YOUKU_ACCESS_TOKEN", ""));
    }

    @Test
    public void videoNeedsATitleAndKeepsRolesWhenPickerIsLeft() throws Exception {
        FFmpegPreviewActivity a = openPreview();
        // Publishing with no text is refused with a toast before any upload dialog appears.
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        pickHotRoles(a, 1, true);
        pickHotRoles(a, 2, false);   // 左上角返回离开, 不带回结果
        // Leaving the picker with back keeps the single role chosen earlier.
        assertEquals("(1/3)", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());   // 返回: 停播并关闭
    }
}
