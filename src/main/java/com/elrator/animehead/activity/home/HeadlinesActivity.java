/*
 * Shows a single page of headline articles. After injection the list has pull-to-refresh turned
 * off and gets an adapter over mDatas, then one POST to "/Article/searchArticle" asks for page 1
 * with 10 items, filtered by an editor string. The results are appended to mDatas, which the
 * adapter shares. Tapping a row opens InformationDetailActivity with that article's id.
 */
package com.elrator.animehead.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.subscribe.mySubscribe.SubscribeDetailAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.home.search.SearchResultInfo;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 头条推荐
 */

public class HeadlinesActivity extends SimpleBaseActivity{

    @ViewInject(R.id.listview)
    private PullToRefreshListView mListView;
    private SubscribeDetailAdapter mSubscribeDetailAdapter;

    //头条推荐列表数据
    private List<SubscribeDetailInfo.SubscribeDetailData> mDatas=new ArrayList<>();
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_headlines;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        setTitle("头条推荐");
        initBaseLv();
        loadData();
    }

    private void initBaseLv() {
        // With the mode disabled there is no pull-down refresh or load-more, so only the first
        // page is ever fetched.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mSubscribeDetailAdapter=new SubscribeDetailAdapter(mActivity,mDatas);
        mListView.setAdapter( mSubscribeDetailAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnItemClickListener(new PreventDoubleClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // List positions are offset by one, so position 1 maps to mDatas index 0. The
                // shift accounts for the header row that the pull-to-refresh list places before
                // the data.
                SubscribeDetailInfo.SubscribeDetailData subscribeDetailData = mDatas.get(position-1);
                Intent intent=new Intent(mActivity, InformationDetailActivity.class);
                // The article id is held as a String and parsed to a long for the "information_id"
                // extra.
                intent.putExtra("information_id",Long.parseLong(subscribeDetailData.id));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadListDataJiongGe();
    }

    //加载列表数据
    private void loadListDataJiongGe() {
        HttpObjectUtils<SearchResultInfo> categoryHttpUtils = new HttpObjectUtils<>(SearchResultInfo.class);
        Map<String, String> params = new HashMap<>();
        // Several editor names are joined with a comma in one parameter. Page 1 at 10 items per
        // page caps the list at 10 rows.
        params.put("editor", "囧哥,萌妹");
        params.put("page", String.valueOf(1));
        params.put("num", String.valueOf(10));
        categoryHttpUtils.doObjectPost("/Article/searchArticle", params, new HttpObjectUtils.OnHttpListener<SearchResultInfo>() {
            @Override
            public void onSuccess(SearchResultInfo resultInfo) {
                // Appends rather than replaces, so each call adds to the rows already shown.
                mDatas.addAll(resultInfo.data);
                // Checked after appending, so the no-data view appears only when the list is still
                // empty after the response.
                if (mDatas.size()==0){
                    showNoData();
                }else {
                    mSubscribeDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
