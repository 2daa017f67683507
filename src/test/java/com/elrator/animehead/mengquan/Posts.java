/*
 * Creates test data on the test server through the app's own HTTP helpers, and each call blocks
 * until its callback has fired. The login methods switch the current user. Picture and video posts
 * name AUTHOR_ID explicitly and go through post, which throws when the reply lacks the success
 * text. Audio posts and comments carry no user id here, so they are made as whoever is logged in
 * at the time, which is why callers log in as the author before posting and as the reader before
 * commenting.
 */
package com.elrator.animehead.mengquan;

import static com.elrator.animehead.ServerTestBase.waitUntil;

import com.elrator.animehead.domain.http.PublishAudioParamInfo;
import com.elrator.animehead.domain.http.mine.MengQuanCommentParamInfo;
import com.elrator.animehead.domain.main.publish.PublishAudioSuccessInfo;
import com.elrator.animehead.domain.mengquan.MengQuanVideoCommentInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.myextends.MyCommonCallback;
import com.elrator.animehead.pesenter.LoginAndRegisterPresenter;
import com.elrator.animehead.utils.SPUtils;
import com.youku.uploader.IUploadResponseHandler;
import com.youku.uploader.YoukuUploader;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** 测试数据: 以种子用户樱花 (id 201, 已领养两个角色) 经 app 自己的请求发萌圈帖. */
final class Posts {

    /**
     * Must match the user that loginAuthor logs in, because picture and video posts send it
     * explicitly.
     */
    static final String AUTHOR_ID = "201";
    static final String AUTHOR_NAME = "樱花";

    private Posts() {
    }

    /** 以种子用户登录 (密码都是 123456) */
    private static void login(String phone, String id) throws Exception {
        LoginAndRegisterPresenter.doLogin(phone, "123456");
        // Blocks until the stored user_id equals id, so a failed login leaves the length of the
        // wait up to waitUntil.
        waitUntil(() -> id.equals(SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "")));
    }

    static void loginAuthor() throws Exception {
        login("13800000001", AUTHOR_ID);
    }

    /** 另一个种子用户阿飞 (id 202) 来看帖 */
    static void loginReader() throws Exception {
        login("13800000002", "202");
    }

    /** 图片帖: content 里的 img 是帖子的图片 */
    static void picture(String title, int images) throws Exception {
        StringBuilder content = new StringBuilder("<p>" + title + "</p>");
        for (int i = 1; i <= images; i++) {
            // Image names combine the low 16 bits of the title's hash with the image index. Images
            // 1 and 2 of one title share a prefix, and equal titles give equal names.
            content.append("<img src=\"http://media-host.example/img/").append(title.hashCode() & 0xffff).append('_').append(i).append(".png\">");
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AUTHOR_ID);
        map.put("title", title);
        map.put("desc", title);
        map.put("play", "");
        map.put("cover_img", "#");
        map.put("content", content.toString());
        post(map);
    }

    /** 视频帖: 先经优酷上传替身把文件交给服务器, 再发帖 */
    static void video(String title) throws Exception {
        // A small temporary file is written so the uploader has a real path to read.
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        final String[] videoId = new String[1];
        Map<String, String> client = new HashMap<>();
        client.put("access_token", "t");
        Map<String, String> info = new HashMap<>();
        info.put("title", title);
        info.put("tags", "动漫");
        info.put("file_name", file.getPath());
        // Any failure leaves videoId[0] null, so the wait below does not end.
        YoukuUploader.getInstance("id", "secret", RuntimeEnvironment.getApplication()).upload(client, info, new IUploadResponseHandler() {
            public void onStart() {
            }

            public void onProgressUpdate(int percent) {
            }

            public void onSuccess(JSONObject response) {
                // optString returns an empty string when video_id is missing, which still ends the
                // wait.
                videoId[0] = response.optString("video_id");
            }

            public void onFailure(JSONObject errorResponse) {
            }

            public void onFinished() {
            }
        });
        waitUntil(() -> videoId[0] != null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", AUTHOR_ID);
        map.put("title", title);
        map.put("desc", title);
        map.put("video", videoId[0]);
        map.put("state", "3");
        post(map);
    }

    /** 语音帖 (与 MengQuanPresenter.publishAudio 同一请求) */
    static void audio(String title, String url, int seconds) throws Exception {
        final boolean[] done = new boolean[1];
        // The title fills three of the parameters, followed by the clip's address and its length
        // in seconds.
        new HttpSignUtils<>(PublishAudioSuccessInfo.class).doObjectPost("/Quan/publish",
                new PublishAudioParamInfo("/Quan/publish", title, title, title, url, seconds),
                new HttpSignUtils.OnSignListener<PublishAudioSuccessInfo>() {
                    public void onSuccess(PublishAudioSuccessInfo info) {
                        done[0] = true;
                    }

                    // Errors are ignored and leave done false, as in comment below.
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
        waitUntil(() -> done[0]);
    }

    /** 当前用户评论一个帖子 (与详情页发评论同一请求) */
    static void comment(String quanId, String text) throws Exception {
        final boolean[] done = new boolean[1];
        new HttpSignUtils<>(MengQuanVideoCommentInfo.class).doObjectPost("/QuanComment/release",
                new MengQuanCommentParamInfo("/QuanComment/release", quanId, text),
                new HttpSignUtils.OnSignListener<MengQuanVideoCommentInfo>() {
                    public void onSuccess(MengQuanVideoCommentInfo info) {
                        done[0] = true;
                    }

                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
        waitUntil(() -> done[0]);
    }

    /**
     * Shared by picture and video posts.
     */
    private static void post(Map<String, String> map) throws Exception {
        final String[] reply = new String[1];
        new HttpObjectUtils<>(String.class).doObjectWithSignJsonMJPost("/Quan/publish", map, new MyCommonCallback<String>() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // An error is stored as text, so the wait ends and the check below fails with the
                // exception in its message.
                reply[0] = String.valueOf(ex);
            }
        });
        waitUntil(() -> reply[0] != null);
        // Looks for the success text anywhere in the raw reply.
        if (!reply[0].contains("发布成功")) {
            throw new AssertionError(reply[0]);
        }
    }
}
