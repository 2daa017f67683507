/*
 * Shows the mengzhu the user subscribes to in a pull-to-refresh list and opens an editor screen
 * for a tapped entry. It uses the same event cycle as the other subscription tabs: initData
 * registers with EventBus, binds the adapter to mDatas and calls loadData, and
 * MySubscribePresenter answers by posting a SubscribeMengzhuInfo or a CommonMsg. It judges the
 * payload itself rather than a response code: null means error, an empty list means the no-data
 * view with a follow button, and only a non-empty list replaces mDatas.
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
import com.elrator.animehead.activity.mengquan.MengQuanEditor2Activity;
import com.elrator.animehead.adapter.subscribe.mySubscribe.MySubscribeMenzhuAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.subscribe.mySubscribe.SubscribeMengzhuInfo;
import com.elrator.animehead.pesenter.subscribe.MySubscribePresenter;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MySubscribeMengzhuFragment extends BaseFragment
{
    // 梦主列表
    @ViewInject(R.id.lv_subscribe_mengzhu)
    private PullToRefreshListView mListView;

    // 梦主Adapter
    private MySubscribeMenzhuAdapter mAdapter;

    // 数据
    private List<SubscribeMengzhuInfo.SubscribeMengzhuData> mDatas = new ArrayList<>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_my_subscribe_mengzhu;
    }

    @Override
    protected void initData()
    {
        // Registered before loadData so the result event has a subscriber when it is posted.
        EventBus.getDefault().register(this);

        mAdapter = new MySubscribeMenzhuAdapter(mActivity, mDatas);
        mListView.setAdapter(mAdapter);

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
                // A pull shows its own indicator, so the full-screen loading view is skipped for
                // this load.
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
                // The header row takes position 0, so the data index used below is position minus
                // one: position 1 maps to the first entry.
                super.onItemClick(parent, view, position, id);

                // 进入详情页面
                SubscribeMengzhuInfo.SubscribeMengzhuData data = mDatas.get(position - 1);
                // 构造一个详情页面要的结构体
                MengQuanInfo.MengQuanData mengQuanData = new MengQuanInfo.MengQuanData();
                // The row's uid goes into both user_id and author.uid of the structure the editor
                // screen expects.
                mengQuanData.user_id = data.uid;
                // AuthorInfo is an inner class, so it is created through a separate MengQuanData
                // instance rather than mengQuanData itself.
                MengQuanInfo.MengQuanData.AuthorInfo authorInfo = new MengQuanInfo.MengQuanData().new AuthorInfo();
                authorInfo.aboutme = data.aboutme;
                authorInfo.face = data.face;
                authorInfo.nickname = data.nickname;
                authorInfo.uid = data.uid;
                authorInfo.username = data.username;
                mengQuanData.author = authorInfo;

                // Uses the same MENGQUAN_DATA key as the editor tab, but opens
                // MengQuanEditor2Activity.
                Intent intent = new Intent(mActivity, MengQuanEditor2Activity.class);
                intent.putExtra("MENGQUAN_DATA", mengQuanData);
                startActivity(intent);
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

        // The outcome is delivered only through the event handlers below, not returned here.
        MySubscribePresenter.loadSubscribeMengzhuData();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataSuccessEvent(SubscribeMengzhuInfo resultInfo)
    {
        mListView.onRefreshComplete();
        hideLoading(); // 隐藏加载效果

        // A missing payload or missing list counts as a failed load, and mDatas keeps its current
        // rows.
        if (resultInfo == null || resultInfo.data == null)
        {
            showErrorData();
        }
        else
        {
            // 判断数据是否为0
            if (resultInfo.data.size() == 0)
            {
                // A zero-length list shows the no-data view and a follow button; mDatas is not
                // touched on this path.
                showNoData(); // 显示没有数据
                // 显示一个去关注的按钮
                Button refreshButton = getRefreshButton();
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setText("去关注");
                refreshButton.setOnClickListener(new PreventDoubleClickListener()
                {
                    @Override
                    public void onMyOnClick(View v)
                    {
                        super.onMyOnClick(v);

                        getActivity().finish();

                        // Posted after the host activity is told to finish, with text that differs
                        // from the editor and subject tabs.
                        EventBus.getDefault().post(new CommonMsg("MY_SUBSCRIBE_TO_MENGZHU"));
                    }
                });
            }
            else // 有数据，显示数据
            {
                // Refilled in place so the adapter's list object stays current before the redraw.
                mDatas.clear();
                mDatas.addAll(resultInfo.data);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg msg)
    {
        // Failure text here is the simple name plus "LOAD_DATA_ERROR", giving
        // "MySubscribeMengzhuFragmentLOAD_DATA_ERROR"; the other two tabs match the bare simple
        // name.
        if (msg.getMsg().equals(MySubscribeMengzhuFragment.class.getSimpleName() + "LOAD_DATA_ERROR"))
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

        // Pairs with the registration in initData so no events reach the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
