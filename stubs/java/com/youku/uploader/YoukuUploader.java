/* Replacement for the unserved Youku uploader SDK: only the members the app calls.
 * It hands the file to the app's server replacement (multipart POST to UPLOAD_URL). */
package com.youku.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 视频上传：后台线程把文件和表单字段 POST 给服务器，回复里带 "video_id" 算成功。
 */
public class YoukuUploader {

    public static final String UPLOAD_URL = "http://api.example/banban/Youku/upload";
    private static final String BOUNDARY = "----YoukuUploaderBoundary";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;
    private Thread mThread;

    public static YoukuUploader getInstance(String clientId, String clientSecret, Context context) {
        // In this stub clientId, clientSecret and context are ignored and each call builds a new
        // uploader; the real SDK uses the client credentials to reach Youku's upload service.
        return new YoukuUploader();
    }

    /** clientInfo（access_token）和 videoInfo（title、tags、file_name=文件路径）都作表单字段发出。 */
    public boolean upload(final Map<String, String> clientInfo, final Map<String, String> videoInfo,
                          final IUploadResponseHandler handler) {
        mCancelled = false;
        handler.onStart();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = post(clientInfo, videoInfo, handler);
                } catch (Exception e) {
                    reply = error(e.toString());
                }
                if (!mCancelled) {
                    finish(reply, handler);
                }
            }
        });
        mThread.start();
        return true;
    }

    /** 取消正在进行的上传；之后不再回调。 */
    public boolean cancel() {
        if (mThread == null || !mThread.isAlive()) {
            return false;
        }
        mCancelled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
        return true;
    }

    private JSONObject post(Map<String, String> clientInfo, Map<String, String> videoInfo,
                            IUploadResponseHandler handler) throws Exception {
        File file = new File(videoInfo.get("file_name"));
        StringBuilder head = new StringBuilder();
        appendFields(head, clientInfo);
        appendFields(head, videoInfo);
        head.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
                .append("Content-Type: application/octet-stream\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        long fileLength = file.length();

        HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        mConnection = connection;
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        connection.setFixedLengthStreamingMode(headBytes.length + fileLength + tailBytes.length);
        OutputStream out = connection.getOutputStream();
        out.write(headBytes);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long sent = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1 && !mCancelled) {
                out.write(buffer, 0, n);
                sent += n;
                int percent = (int) (sent * 100 / Math.max(fileLength, 1));
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress(percent, handler);
                }
            }
        } finally {
            in.close();
        }
        out.write(tailBytes);
        out.close();

        int code = connection.getResponseCode();
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = body == null ? "" : read(body);
        connection.disconnect();
        if (code != HttpURLConnection.HTTP_OK) {
            return error("HTTP " + code + " " + text);
        }
        return new JSONObject(text);
    }

    private static void appendFields(StringBuilder sb, Map<String, String> fields) {
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            sb.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                    .append(entry.getValue()).append("\r\n");
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static JSONObject error(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", message);
        } catch (JSONException ignored) {
        }
        return json;
    }

    private void progress(final int percent, final IUploadResponseHandler handler) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    handler.onProgressUpdate(percent);
                }
            }
        });
    }

    private void finish(final JSONObject reply, final IUploadResponseHandler handler) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                if (reply.has("video_id")) {
                    handler.onSuccess(reply);
                } else {
                    handler.onFailure(reply);
                }
                handler.onFinished();
            }
        });
    }
}
