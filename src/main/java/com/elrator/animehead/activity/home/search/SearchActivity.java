/*
 * Searches articles by keyword, either typed or picked from hot keywords passed in by the home
 * screen, and pages through the results with pull-up loading. Every request goes through
 * SearchPresenter.doSearch, which returns a cancelable handle, and results and failures come back
 * as EventBus events handled on the main thread. mKeyword and mPage are the shared state: search
 * resets the page to 1, pull-up increments it, and the event handlers read mPage to choose between
 * replacing and appending. EventBus registration happens in initData and is undone in onDestroy,
 * where any pending request is also cancelled.
 */
package com.elrator.animehead.activity.home.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.adapter.subscribe.mySubscribe.SubscribeDetailAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.home.HotKeywordsInfo;
import com.elrator.animehead.domain.home.search.SearchResultInfo;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.pesenter.home.SearchPresenter;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索界面: 输入关键字或点热门关键字搜索资讯, 上拉加载下一页, 点击结果进入资讯详情
 */
public class SearchActivity extends SimpleBaseActivity {

    @ViewInject(R.id.et_search)
    private EditText mEtSearch;
    @ViewInject(R.id.tv_search)
    private TextView mTvSearch;
    @ViewInject(R.id.ll_hot_keyword)
    private LinearLayout mLlHotKeyword;
    @ViewInject(R.id.lv_search)
    private PullToRefreshListView mLvSearch;

    /**
     * Backing list shared with the adapter: cleared when a first-page result arrives and appended
     * to for later pages.
     */
    private List<SubscribeDetailInfo.SubscribeDetailData> mDatas = new ArrayList<>();
    private SubscribeDetailAdapter mAdapter;
    // 当前搜索的关键字和页码
    private String mKeyword;
    /**
     * mKeyword stays null until the first valid search, and the pull-up handler uses that to skip
     * loading.
     */
    private int mPage = 1;
    /**
     * Handle of the most recent request, kept so that a new search or onDestroy can cancel it.
     */
    private Callback.Cancelable mCancelable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        x.view().inject(this);
        EventBus.getDefault().register(this);
        setTitle("搜索");
        hideAll();
        initHotKeyword();
        // Only pull-up is enabled, because restarting from page 1 is done by a new search, not by
        // pulling down.
        mLvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new SubscribeDetailAdapter(mActivity, mDatas);
        mLvSearch.setAdapter(mAdapter);
    }

    /**
     * 首页传来的热门关键字, 点击即搜索
     */
    private void initHotKeyword() {
        HotKeywordsInfo info = (HotKeywordsInfo) getIntent().getSerializableExtra("HOME_HOT_KEY_WORD");
        if (info == null || info.data.isEmpty()) {
            mLlHotKeyword.setVisibility(View.GONE);
            return;
        }
        // Each keyword becomes a padded TextView; tapping it fills the search box and searches
        // that word from page 1.
        for (final HotKeywordsInfo.HotKeyWordsData data : info.data) {
            TextView tv = new TextView(mActivity);
            // 8dp converted to pixels for this screen, giving 8dp horizontal and 4dp vertical
            // padding.
            int padding = DensityUtil.dip2px(mActivity, 8);
            tv.setPadding(padding, padding / 2, padding, padding / 2);
            tv.setTextColor(0xFFEF6C00);
            tv.setText(data.name);
            tv.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    mEtSearch.setText(data.name);
                    search(data.name);
                }
            });
            mLlHotKeyword.addView(tv);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvSearch.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Both the button and the keyboard search action trim the input, so blank input is
                // caught by the empty check in search.
                search(mEtSearch.getText().toString().trim());
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action consumes it; other editor actions keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mEtSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mLvSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载下一页, 还没搜索过就不加载
                if (mKeyword == null) {
                    mLvSearch.onRefreshComplete();
                    return;
                }
                // Pre-increment: with mPage at 1 this requests page 2, and mPage already holds 2
                // when the result arrives; a failure rolls it back in onSearchErrorEvent.
                mCancelable = SearchPresenter.doSearch(mKeyword, ++mPage);
            }
        });
        mLvSearch.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有下拉刷新的头部, 用getItemAtPosition取数据
                SubscribeDetailInfo.SubscribeDetailData data = (SubscribeDetailInfo.SubscribeDetailData) parent.getItemAtPosition(position);
                // Rows with no data item are ignored.
                if (data == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, InformationDetailActivity.class);
                // The id arrives as a string and is passed on as a long.
                intent.putExtra("information_id", Long.parseLong(data.id));
                intent.putExtra("INFORMATION_TITLE", data.title);
                startActivity(intent);
            }
        });
    }

    /**
     * 搜索第一页
     */
    private void search(String keyword) {
        // An empty or null keyword only shows a prompt and leaves the previous keyword, page and
        // results unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(mActivity, "请输入搜索内容");
            return;
        }
        GlobalUtil.hideSoftInputFromWindow(mActivity);
        // Any earlier request, whether a first page or a later page, is cancelled before mKeyword
        // and mPage are reset.
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        mKeyword = keyword;
        mPage = 1;
        showLoading();
        mCancelable = SearchPresenter.doSearch(mKeyword, mPage);
    }

    /**
     * Retry reruns the last keyword from page 1; if no search has run yet, mKeyword is null and
     * search only shows the empty-input prompt.
     */
    @Override
    protected void loadData() {
        // 失败后点刷新重新搜索
        search(mKeyword);
    }

    //搜索成功
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSearchResultEvent(SearchResultInfo info) {
        hideAll();
        mLvSearch.onRefreshComplete();
        // Page 1 replaces the list and later pages append. Example: page 1 returns 10 items, so
        // the list holds 10; page 2 returns 0, so the list stays at 10 and a no-more-data toast
        // shows, while an empty first page shows the no-data view.
        if (mPage == 1) {
            mDatas.clear();
        }
        if (info.data.size() == 0) {
            if (mDatas.size() > 0) {
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                showNoData();
            }
        } else {
            mDatas.addAll(info.data);
        }
        mAdapter.notifyDataSetChanged();
    }

    //搜索失败
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSearchErrorEvent(CommonMsg msg) {
        // CommonMsg carries many kinds of message; only the search error string is handled here
        // and others are ignored.
        if (msg.getMsg().equals("SEARCH_LOAD_DATA_ERROR")) {
            mLvSearch.onRefreshComplete();
            // A failed later page keeps the current list and only shows a toast; a failed first
            // page swaps the loading view for the error view.
            if (mPage > 1) {
                // 下一页失败, 下次上拉重新请求这一页
                mPage--;
                ToastUtil.showToast(mActivity, "请求数据失败");
            } else {
                hideLoading();
                showErrorData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled and the subscriber unregistered, so later events no
        // longer reach this activity.
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
