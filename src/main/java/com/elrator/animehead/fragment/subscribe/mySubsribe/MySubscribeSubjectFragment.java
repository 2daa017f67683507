/*
 * Shows the keywords the user subscribes to in a pull-to-refresh list and opens the subscription
 * detail screen for a tapped keyword. initData registers with EventBus, binds KeywordAdapter to
 * the shared list and calls loadData; MySubscribePresenter then posts either a
 * SubscribeKeywordInfo, which refills the list, or a CommonMsg carrying this class's simple name
 * on failure. Registration and unregistration are paired across initData and onDestroy.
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
import com.elrator.animehead.activity.subscribe.SubscribeDetailActivity;
import com.elrator.animehead.adapter.subscribe.mySubscribe.KeywordAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.EditorAndKeywordData;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeKeywordInfo;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

public class MySubscribeSubjectFragment extends BaseFragment
{
    // 关键词列表
    @ViewInject(R.id.lv_keyword)
    private PullToRefreshListView mListView;

    // 关键词Adapter
    private KeywordAdapter mKeywordAdapter;

    // 服务器返回的数据
    private SubscribeKeywordInfo mResultInfo = new SubscribeKeywordInfo();

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_keyword;
    }

    @Override
    protected void initData()
    {
        // Registered before loadData so the presenter's result event has a subscriber.
        EventBus.getDefault().register(this);

        mKeywordAdapter = new KeywordAdapter(mActivity, mResultInfo.data);
        mListView.setAdapter(mKeywordAdapter);

        loadData();
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();

        // item的点击事件
        mListView.setOnItemClickListener(new PreventDoubleClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                super.onItemClick(parent, view, position, id);

                // Positions count the list's header row, so a tap at position 1 reads keyword 0.
                SubscribeKeywordInfo.SubscribeKeywordData keywordData = mResultInfo.data.get(position - 1);

                // 用于点击item跳转到详情页面的Model
                EditorAndKeywordData tempData = new EditorAndKeywordData(keywordData.id, keywordData.name,
                        keywordData.icon, false);
                // The keyword id goes both into the constructor and into keyWordId; the last
                // constructor argument is false here, where the author tab passes true.
                tempData.keyWordId = keywordData.id;


                // 跳转到详情页面
                Intent intent = new Intent(mActivity, SubscribeDetailActivity.class);
                // Same extra key the author tab uses, so one detail screen serves both kinds of
                // entry.
                intent.putExtra("GO_TO_SUBSCRIBE_DETAIL", tempData);
                startActivity(intent);
            }
        });

        // 设置下拉加载监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pulls rely on the list's own indicator instead of the full-screen loading view.
                isShowLoading = false;

                loadData();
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

        // The result reaches this fragment only through the event handlers below.
        MySubscribePresenter.loadSubscribeKeywordData();
    }

    /**
     * Chosen by EventBus from the SubscribeKeywordInfo parameter type and run on the main thread
     * so views can be updated.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadKeywordDataSuccessEvent(SubscribeKeywordInfo resultInfo)
    {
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
            // The follow button finishes the host activity, then posts a CommonMsg with this tab's
            // fixed text.
            refreshButton.setOnClickListener(new PreventDoubleClickListener()
            {
                @Override
                public void onMyOnClick(View v)
                {
                    super.onMyOnClick(v);

                    getActivity().finish();

                    EventBus.getDefault().post(new CommonMsg("MY_SUBSCRIBE_TO_SUBJECT"));
                }
            });
        }

        // Refilled in place so the list object held since initData stays current before
        // notifyDataSetChanged redraws.
        mResultInfo.data.clear();
        mResultInfo.data.addAll(resultInfo.data);
        mKeywordAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadKeywordDataErrorEvent(CommonMsg msg)
    {
        // Every posted CommonMsg arrives here; only text equal to "MySubscribeSubjectFragment"
        // marks this tab's load as failed.
        if (msg.getMsg().equals(MySubscribeSubjectFragment.class.getSimpleName()))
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

        // Stops load events from reaching the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
