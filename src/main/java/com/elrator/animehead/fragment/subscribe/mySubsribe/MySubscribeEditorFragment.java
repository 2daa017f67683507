/*
 * Shows the authors the user subscribes to in a pull-to-refresh list and opens a screen for the
 * tapped one. initData registers with EventBus, binds the adapter to the shared list and calls
 * loadData, which asks MySubscribePresenter to fetch. The result never comes back as a return
 * value: it arrives as a posted SubscribeAuthorInfo event, or as a CommonMsg whose text is this
 * class's simple name when the load fails. Registering in initData is paired with unregistering in
 * onDestroy, so events stop once the fragment is destroyed.
 */
package com.elrator.animehead.fragment.subscribe.mySubsribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.MengQuanEditorActivity;
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.adapter.subscribe.mySubscribe.AuthorAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeAuthorInfo;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

public class MySubscribeEditorFragment extends BaseFragment
{
    // 作者列表
    @ViewInject(R.id.lv_author)
    private PullToRefreshListView mListView;

    // 作者Adapter
    private AuthorAdapter mAuthorAdapter;

    // 服务器返回的数据
    private SubscribeAuthorInfo mResultInfo = new SubscribeAuthorInfo();

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_author;
    }

    @Override
    protected void initData()
    {
        // Registered before loadData so the presenter's result event has a subscriber when it is
        // posted.
        EventBus.getDefault().register(this);

        mAuthorAdapter = new AuthorAdapter(mActivity, mResultInfo.data);
        mListView.setAdapter(mAuthorAdapter);

        loadData();
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();

        // 设置下拉加载数据的监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull already shows the list's own refresh indicator, so the full-screen
                // loading view is skipped for this load.
                isShowLoading = false;

                loadData();
            }
        });

        // item点击事件
        mListView.setOnItemClickListener(new PreventDoubleClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                super.onItemClick(parent, view, position, id);

                // The pull-to-refresh list puts its header row at position 0, so clicked positions
                // are one past the data index: a tap at position 3 reads data item 2.
                SubscribeAuthorInfo.SubscribeAuthorData authorData = mResultInfo.data.get(position - 1);

                // Role 1 opens the subscription detail screen; any other role value goes to the
                // mengquan editor screen instead.
                if (authorData.user_role == 1) // 专栏
                {
                    EditorAndKeywordData editorAndKeywordData = new EditorAndKeywordData(authorData.uid, authorData.nickname, authorData.face, true);
                    editorAndKeywordData.username = authorData.username;
                    Intent intent = new Intent(mActivity, SubscribeDetailActivity.class);
                    intent.putExtra("GO_TO_SUBSCRIBE_DETAIL", editorAndKeywordData);
                    startActivity(intent);
                }
                else // 萌圈
                {
                    MengQuanInfo.MengQuanData data = new MengQuanInfo.MengQuanData();
                    // AuthorInfo is an inner class, so Java needs an enclosing MengQuanData to
                    // create it; a new throwaway instance serves, not the data object built just
                    // above.
                    data.author = new MengQuanInfo.MengQuanData().new AuthorInfo();
                    data.author.nickname = authorData.nickname;
                    data.author.username = authorData.username;
                    data.author.face = authorData.face;
                    data.user_id = authorData.uid;
                    data.author.aboutme = authorData.aboutme;
                    Intent intent = new Intent(mActivity, MengQuanEditorActivity.class);
                    intent.putExtra("MENGQUAN_DATA", data);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void loadData()
    {
        super.loadData();

        if (isShowLoading)
        {
            showLoading();
        }

        // Nothing is returned here; the fragment learns the outcome only from the two event
        // handlers below.
        MySubscribePresenter.loadSubscribeEditorata();
    }

    /**
     * EventBus picks this handler by its parameter type and runs it on the main thread, so it may
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadAuthorDataSuccessEvent(SubscribeAuthorInfo resultInfo)
    {
        // Ends both the pull indicator and the loading view, whichever one started this request.
        mListView.onRefreshComplete();
        hideLoading(); // 隐藏加载效果
        if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.ERROR)
        {
            showErrorData(); // 显示错误界面
        }

        // 判断返回码是否为0
        if (resultInfo.response_code == HttpConstants.MengjiongStatusCode.ERROR)
        {
            showNoData(); // 显示没有数据
            // 显示一个去关注的按钮
            Button refreshButton = getRefreshButton();
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setText("去关注");
            // The follow button closes the host activity, then posts a CommonMsg with this fixed
            // text for other subscribers to act on.
            refreshButton.setOnClickListener(new PreventDoubleClickListener()
            {
                @Override
                public void onMyOnClick(View v)
                {
                    super.onMyOnClick(v);

                    getActivity().finish();

                    EventBus.getDefault().post(new CommonMsg("MY_SUBSCRIBE_TO_EDITOR"));
                }
            });
        }

        // The list is refilled in place, so the object handed to the adapter in initData stays the
        // one in use; notifyDataSetChanged then redraws the rows.
        mResultInfo.data.clear();
        mResultInfo.data.addAll(resultInfo.data);
        mAuthorAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadAuthorDataErrorEvent(CommonMsg msg)
    {
        // Every CommonMsg reaches this handler, including the one this fragment posts itself; only
        // text equal to the bare simple name, "MySubscribeEditorFragment", counts as a failed load
        // here.
        if (msg.getMsg().equals(MySubscribeEditorFragment.class.getSimpleName()))
        {
            mListView.onRefreshComplete();
            hideLoading();
            showErrorData();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops load events from reaching a destroyed fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
