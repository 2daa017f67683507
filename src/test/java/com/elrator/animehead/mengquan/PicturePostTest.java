/*
 * Exercises a picture post in the information detail screen's post mode. openFromFeed is shared
 * with the audio tests: it opens the MengQuan tab in a throwaway MainActivity, clicks one post row
 * and returns the intent that click fired, so the detail activity can then be built under
 * whichever user is logged in. comments reads stored comments back through the app's signed list
 * request, so the server side can be checked after actions in the screen. The WebView is driven by
 * calling its client's shouldOverrideUrlLoading with the URLs the page would send.
 */
package com.elrator.animehead.mengquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.main.MainActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditorActivity;
import com.elrator.animehead.domain.http.mine.GetQuanCommentParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanCommentInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.fragment.main.MengQuanFragment;
import com.elrator.animehead.http.HttpSignUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A picture post opens in InformationDetailActivity's post mode; comment on it and reply. */
public class PicturePostTest extends ServerTestBase {

    /** 从萌圈标签点第 index 个帖子, 返回启动详情的 intent */
    static Intent openFromFeed(int index) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_main_mengquan).performClick();
        String tag = MengQuanFragment.class.getName();
        waitUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        ListView list = ((PullToRefreshListView) main.get().getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.lv_mengquan)).getRefreshableView();
        // The adapter position of post 0 is just past the header views.
        int first = list.getHeaderViewsCount();
        // The count must be strictly above first + index + 1. Example: for index 0 with 2 headers,
        // the adapter must hold at least 4 entries, one beyond the wanted row.
        waitUntil(() -> list.getAdapter().getCount() > first + index + 1);
        list.getAdapter().getView(first + index, null, list).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The main activity is destroyed before returning, but the captured intent remains usable.
        main.pause().stop().destroy();
        return intent;
    }

    /** 经 app 的评论列表请求读回服务器存下的评论 */
    static MengQuanCommentInfo comments(String quanId) throws Exception {
        // A one-element array lets the anonymous listener hand the result back; waitUntil polls
        // it.
        final MengQuanCommentInfo[] info = new MengQuanCommentInfo[1];
        new HttpSignUtils<>(MengQuanCommentInfo.class).doObjectPost("/QuanComment/getList",
                new GetQuanCommentParamInfo("/QuanComment/getList", "", quanId, 1, 100),
                new HttpSignUtils.OnSignListener<MengQuanCommentInfo>() {
                    public void onSuccess(MengQuanCommentInfo result) {
                        info[0] = result;
                    }

                    // An error leaves info[0] null, so how long the wait lasts is up to waitUntil.
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }
                });
        waitUntil(() -> info[0] != null);
        return info[0];
    }

    @Test
    public void readCommentAndReplyOnAPicturePost() throws Exception {
        Posts.loginAuthor();
        Posts.picture("樱花的画", 2);
        Posts.loginReader();
        Intent intent = openFromFeed(0);
        String id = ((MengQuanInfo.MengQuanData) intent.getSerializableExtra("MENGQUAN_DATA")).id;
        ActivityController<InformationDetailActivity> controller = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup();
        InformationDetailActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.webView);
        // Post mode loads the post page by id.
        assertEquals("http://app.example/Quan/index/id/" + id, shadowOf(web).getLastLoadedUrl());

        // 空评论被拒
        EditText et = activity.findViewById(R.id.et_comment);
        // An empty send is rejected before any request is made.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // 打开时的弹幕请求 (评论列表) 先回来: 它的"暂无评论"不能盖过"评论成功"
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        et.setText("画得真好");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> true);
        // Checking the toast again after the extra pass shows that no later response replaced it.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After success the page is told to fetch comments through a javascript: URL, and the
        // input box is cleared.
        assertEquals("javascript:getNewComment()", shadowOf(web).getLastLoadedUrl());
        assertEquals("", et.getText().toString());
        // The new comment is the first entry in the list.
        MengQuanCommentInfo.MengQuanCommentData comment = comments(id).data.get(0);
        assertEquals("画得真好", comment.comment);

        // 网页里点评论的"回复": comment:reply/评论id/作者id/名字
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "comment:reply/" + comment.id + "/" + comment.user_id + "/" + comment.username);
        // The reply URL sets the hint to the replied user's name with two leading spaces.
        assertEquals("  回复" + comment.username, et.getHint().toString());
        et.setText("谢谢");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the start of the URL is checked, not the arguments passed to replySuccess.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:replySuccess("));
        // The reply is stored in the first comment's reply data.
        MengQuanCommentInfo.MengQuanCommentData.ReplyBean.DataBean reply = comments(id).data.get(0).reply.data.get(0);
        assertEquals("谢谢", reply.content);

        // 网页里点作者: 旧版的用户主页
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jump:eidtor");
        // The author link opens MengQuanEditorActivity.
        assertEquals(MengQuanEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
