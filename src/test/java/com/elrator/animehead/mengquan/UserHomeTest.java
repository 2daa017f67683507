/*
 * Drives the author home screens end to end against the test server. Posts are seeded as the
 * author. A reader then opens the newer home from the video detail header, or the older home from
 * the picture detail web page. The tests check profile text, the post and adoption lists, a
 * subscription that survives a reopen, a failing next page, and the adoption screen. Each activity
 * is built from the intent the previous screen started, and the previous screen is destroyed
 * first. SubscribeCheck is registered on the default EventBus before a home is built, so subscribe
 * is clicked only after the author lookup has replied.
 */
package com.elrator.animehead.mengquan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.ServerTestBase;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.activity.mengquan.MengQuanEditorActivity;
import com.elrator.animehead.activity.subscribe.HimLingYangActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.fragment.menqquan.LingYangEditorFragment;
import com.elrator.animehead.fragment.menqquan.MengQuanEditorFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A user's MengQuan home, new and old. */
public class UserHomeTest extends ServerTestBase {

    /** 订阅检查的回复: 按钮默认就写着"+订阅", 看不出回复到了没有; 没到就点, 迟到的回复会把"退订"改回去 */
    public static class SubscribeCheck {
        /**
         * Only ever goes from false to true. Each test makes a new instance, so an answer seen by
         * an earlier instance cannot satisfy a later wait.
         */
        boolean mAnswered;

        @Subscribe
        public void onEvent(CommonMsg msg) {
            // Any message whose text starts with this prefix counts as the answer; the rest of the
            // text is not looked at.
            if (msg.getMsg().startsWith("MENGQUAN_AUTHOR_")) mAnswered = true;
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 某一页 (fragment) 的列表 */
    private static RecyclerView list(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is still null is skipped, so the search goes on to another
            // fragment of the same type.
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        // Null while the page is not built yet; count turns this into -1.
        return null;
    }

    private static int count(FragmentActivity a, Class<? extends Fragment> type) {
        RecyclerView rv = list(a, type);
        // -1 keeps the waitUntil polls below running while the page or its adapter is still
        // missing, instead of failing. A loaded but empty list gives 0.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void authorHomeFromAVideoShowsProfilePostsAdoptionsAndSubscribes() throws Exception {
        // The author writes one picture post and one video post, which is why the MengQuan page
        // below waits for exactly 2 rows.
        Posts.loginAuthor();
        Posts.picture("樱花的画", 1);
        Posts.video("樱花的视频");
        Posts.loginReader();
        // 视频详情里点作者头像
        ActivityController<VideoDetailActivity> video = Robolectric.buildActivity(VideoDetailActivity.class, PicturePostTest.openFromFeed(0)).setup();
        ListView header = video.get().findViewById(R.id.listView);
        // Row 0 of the detail list is the header with the author's avatar. The click only records
        // an intent, which is replayed below to build the home.
        header.getAdapter().getView(0, null, header).findViewById(R.id.civ_user_icon).performClick();
        Intent intent = shadowOf(video.get()).getNextStartedActivity();
        video.pause().stop().destroy();

        SubscribeCheck check = new SubscribeCheck();
        EventBus.getDefault().register(check);
        ActivityController<MengQuanEditor2Activity> controller = Robolectric.buildActivity(MengQuanEditor2Activity.class, intent).setup();
        MengQuanEditor2Activity activity = controller.get();
        assertEquals(Posts.AUTHOR_NAME, text(activity, R.id.tv_name));
        // The name is asserted at once, so it is filled in at setup. The about-me and rank texts
        // arrive later from the server, so they are polled.
        waitUntil(() -> text(activity, R.id.tv_about_me).equals("喜欢热血番"));
        waitUntil(() -> text(activity, R.id.tv_rank).length() > 0);
        // 萌圈页: 作者的两个帖子; 领养页: 作者领养的两个角色
        waitUntil(() -> count(activity, MengQuanEditorFragment.class) == 2);
        waitUntil(() -> count(activity, LingYangEditorFragment.class) == 2);
        // 点萌圈页里的视频帖
        RecyclerView posts = list(activity, MengQuanEditorFragment.class);
        // A holder for position 0 is created and bound by hand rather than taken from laid-out
        // children. Position 0 is the newest post, the video, so the click must start
        // VideoDetailActivity. The cast is what the unchecked warning suppression is for.
        RecyclerView.ViewHolder holder = posts.getAdapter().createViewHolder(posts, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) posts.getAdapter()).bindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 订阅, 服务器记下后重进仍是已订阅
        waitUntil(() -> check.mAnswered);
        // Waiting for the answer first keeps a late reply from resetting the label to its default
        // after the click.
        VideoPostTest.click(activity.findViewById(R.id.tv_subscribe));
        waitUntil(() -> text(activity, R.id.tv_subscribe).equals("退订"));
        controller.pause().stop().destroy();
        // A new activity from the same intent, so the "退订" label can only come from the
        // subscription the server stored.
        ActivityController<MengQuanEditor2Activity> again = Robolectric.buildActivity(MengQuanEditor2Activity.class, intent).setup();
        waitUntil(() -> text(again.get(), R.id.tv_subscribe).equals("退订"));
        again.pause().stop().destroy();
    }

    @Test
    public void failedNextPageOfTheAuthorsPostsIsReported() throws Exception {
        Posts.loginAuthor();
        Posts.picture("第一帖", 1);
        // Builds the older home directly from the feed intent's MENGQUAN_DATA extra, with no click
        // through a detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MengQuanEditorActivity.class)
                .putExtra("MENGQUAN_DATA", PicturePostTest.openFromFeed(0).getSerializableExtra("MENGQUAN_DATA"));
        ActivityController<MengQuanEditorActivity> controller = Robolectric.buildActivity(MengQuanEditorActivity.class, intent).setup();
        PullToRefreshListView list = controller.get().findViewById(R.id.lv_mengquan_editor);
        // 2 + 1 + 1 is two leading rows, the one post, and one trailing row. With two posts the
        // other test waits for 2 + 2 + 1.
        waitUntil(() -> list.getRefreshableView().getAdapter().getCount() == 2 + 1 + 1);
        // With the server stopped, the next-page request below fails and the app reports it in a
        // toast.
        mServer.stop();
        pull(list, true);
        waitUntil(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void olderHomeFromAPictureShowsPostsSubscribesAndOpensAdoptions() throws Exception {
        Posts.loginAuthor();
        Posts.picture("第一帖", 1);
        Posts.picture("第二帖", 1);
        Posts.loginReader();
        // 图片帖详情的网页里点作者
        ActivityController<InformationDetailActivity> detail = Robolectric.buildActivity(InformationDetailActivity.class, PicturePostTest.openFromFeed(0)).setup();
        WebView web = detail.get().findViewById(R.id.webView);
        // The detail page's web client receives the author-link URL it intercepts, so it starts
        // the older home instead of loading a page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jump:eidtor");
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        detail.pause().stop().destroy();

        SubscribeCheck check = new SubscribeCheck();
        EventBus.getDefault().register(check);
        ActivityController<MengQuanEditorActivity> controller = Robolectric.buildActivity(MengQuanEditorActivity.class, intent).setup();
        MengQuanEditorActivity activity = controller.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_mengquan_editor)).getRefreshableView();
        // Position 1 is the profile header. The header view is kept because its subscribe label is
        // polled on this same view later.
        View header = list.getAdapter().getView(1, null, list);
        assertEquals(Posts.AUTHOR_NAME, ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("喜欢热血番", ((TextView) header.findViewById(R.id.tv_about_me)).getText().toString());
        waitUntil(() -> list.getAdapter().getCount() == 2 + 2 + 1);
        // Position 2 is the first post row, and it holds the newer post, "第二帖".
        assertEquals("第二帖", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title)).getText().toString());
        TextView subscribe = header.findViewById(R.id.tv_subscribe);
        // The wait needs both the answer and the default label, so the click cannot race a reply
        // that would still rewrite the button.
        waitUntil(() -> check.mAnswered && subscribe.getText().toString().equals("+订阅"));
        VideoPostTest.click(subscribe);
        waitUntil(() -> subscribe.getText().toString().equals("退订"));

        // 底栏"TA的领养"
        VideoPostTest.click(activity.findViewById(R.id.rl_lingyang));
        Intent him = shadowOf(activity).getNextStartedActivity();
        // The adoption screen is keyed only by the HIM_ID extra, which must be the author's id.
        assertEquals(Posts.AUTHOR_ID, him.getStringExtra("HIM_ID"));
        controller.pause().stop().destroy();
        ActivityController<HimLingYangActivity> adoptions = Robolectric.buildActivity(HimLingYangActivity.class, him).setup();
        ListView rows = ((PullToRefreshListView) adoptions.get().findViewById(R.id.listview)).getRefreshableView();
        assertEquals("TA的领养", text(adoptions.get(), R.id.tv_title));
        // Header and footer views are subtracted, so 2 is the number of adoption rows.
        waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        adoptions.pause().stop().destroy();
    }
}
