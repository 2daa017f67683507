/*
 * Shows a paged, searchable list of 萌圈 entries with a title bar, a search box in the list header,
 * pull-down refresh and pull-up paging. Requests go through MengQuanPresenter with a page number
 * and the keyword mQuanName. Results and failures come back as EventBus events on the main thread.
 * The page counter advances before a paging request and steps back when that page fails or comes
 * back empty. Rows from page 1 replace the list, later pages append, and entries the user has
 * shielded are dropped.
 */
package com.elrator.animehead.fragment.main;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.mengquan.MengQuanAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.myextends.MyTextWatcher;
import com.elrator.animehead.pesenter.mengquan.MengQuanPresenter;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.TitleBarLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * 萌圈 FRAGMENT
 */
public class MengQuanFragment extends BaseFragment {

    @ViewInject(R.id.lv_mengquan)
    private PullToRefreshListView mLvMengQuan;
    private MengQuanAdapter mMengQuanAdapter;
    /**
     * Page of the latest request. At 1 the next non-empty success replaces the rows instead of
     * appending.
     */
    private int mMengQuanPageNo = 1;
    List<MengQuanInfo.MengQuanData> mMengQuanDatas = new ArrayList<>();

    private Callback.Cancelable mMengQuanCancelable;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private TitleBarLayout mTitleBarLayout;

    private boolean isFirstLoadData = true;
    /**
     * Keyword sent with every request; an empty string means no filter. Only doSearch sets it, and
     * a pull-down clears it when the box is empty.
     */
    private String mQuanName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mengquan;
    }

    @Override
    public View getHeader() {
        // mTitleBarLayout is assigned only here, and setTitleBarData relies on it.
        mTitleBarLayout = new TitleBarLayout(mActivity);
        return mTitleBarLayout;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        setTitleBarData();
        setLvBaseData();
        loadData();
    }

    private void setTitleBarData() {
        mTitleBarLayout.mTvTitle.setVisibility(View.VISIBLE);
        mTitleBarLayout.mTvTitle.setText("萌圈");
    }

    private void setLvBaseData() {
        View headerView = View.inflate(mActivity, R.layout.view_search, null);
        // The search box lives in a list header view, so its widgets are looked up in headerView,
        // not in the fragment layout.
        mLvMengQuan.getRefreshableView().addHeaderView(headerView);
        mEtSearch = (EditText) headerView.findViewById(R.id.et_input_search);
        mTvSearch = (TextView) headerView.findViewById(R.id.tv_search);
        mLvMengQuan.setMode(PullToRefreshBase.Mode.BOTH);
        mMengQuanAdapter = new MengQuanAdapter(mActivity, mMengQuanDatas);
        mLvMengQuan.setAdapter(mMengQuanAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLvMengQuan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isShowLoading = false;
                mMengQuanPageNo = 1;
                // A pull-down with an empty box drops the last keyword. With text in the box the
                // last searched keyword is kept, even if the text was edited since that search.
                if (StringUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    mQuanName = "";
                }
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increments the page; the success or error handler steps it back if this page
                // brings nothing.
                MengQuanPresenter.loadMengQuanData(++mMengQuanPageNo, mQuanName);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; other editor actions keep their
                // default handling.
                boolean isDown = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    isDown = true;
                }
                return isDown;
            }
        });
        mEtSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search button is visible only while the box holds text.
                if (s.length() > 0) {
                    mTvSearch.setVisibility(View.VISIBLE);
                } else {
                    mTvSearch.setVisibility(View.GONE);
                }
            }
        });
        mTvSearch.setOnClickListener(mClickListener);
    }

    /**
     * Hides the keyboard, stores the trimmed box text as the keyword and requests page 1. The rows
     * are not cleared here; the success handler replaces them because the page is reset to 1.
     */
    private void doSearch() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);
        }
        String content = mEtSearch.getText().toString().trim();
        // 空搜索: 不带关键字重新加载第一页
        if (StringUtils.isEmpty(content)) {
            mQuanName = content;
            mMengQuanPageNo = 1;
            mMengQuanCancelable = MengQuanPresenter.loadMengQuanData(1, content);
        }else {
            // e.g. box text " cat " is trimmed to "cat", stored as the keyword, and page 1 is
            // requested with it.
            mQuanName = content;
            mMengQuanPageNo = 1;
            MengQuanPresenter.loadMengQuanData(mMengQuanPageNo, mQuanName);
        }
    }
    /**
     * Handles clicks on the search button, the only id it reacts to.
     */
    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.tv_search:
                    doSearch();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading){
            showLoading();
        }
        // The list is emptied before the reload is sent, so it stays blank until the response
        // arrives.
        mMengQuanDatas.clear();
        mMengQuanAdapter.notifyDataSetChanged();
        mMengQuanCancelable = MengQuanPresenter.loadMengQuanData(1, mQuanName);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataSuccessEvent(MengQuanInfo mengQuanInfo) {
        // Clears the loading state and the pull indicator for empty and non-empty results alike.
        hideAll();
        mLvMengQuan.onRefreshComplete();
        // An empty later page with rows already shown means the end was reached; otherwise the list
        // is cleared and the no-data view gets a refresh button.
        if (mengQuanInfo.data.size() == 0) {
            if (mMengQuanDatas.size() > 0 && mMengQuanPageNo > 1) {
                mMengQuanPageNo--;
                ToastUtil.showToast(mActivity, "没有更多数据了");
            } else {
                mMengQuanDatas.clear();
                mMengQuanAdapter.notifyDataSetChanged();
                showNoData();
                Button refreshButton = getRefreshButton();
                refreshButton.setVisibility(View.VISIBLE);
                // The refresh button retries page 1 with the current keyword and leaves the page
                // counter unchanged.
                refreshButton.setOnClickListener(new PreventDoubleClickListener() {
                    @Override
                    public void onMyOnClick(View v) {
                        super.onMyOnClick(v);
                        mMengQuanDatas.clear();
                        mMengQuanCancelable = MengQuanPresenter.loadMengQuanData(1, mQuanName);
                    }
                });
            }
        } else {
            // e.g. after a pull-down or a search the page is 1, so the old rows are replaced; on
            // page 2 the filtered new rows are appended.
            if (mMengQuanPageNo == 1) {
                mMengQuanDatas.clear();
            }
            mMengQuanDatas.addAll(filterShieldMengQuan(mengQuanInfo.data));
            mMengQuanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes from data, in place, entries whose id matches one in the shielded id list stored as
     * JSON under SHIELD_MENGQUAN, then returns that same list; e.g. shielded "7" with ids 3, 7, 9
     * gives 3, 9.
     */
    private List<MengQuanInfo.MengQuanData> filterShieldMengQuan(List<MengQuanInfo.MengQuanData> data) {
        // Filtering applies only when a user_id is stored; with none the list is returned
        // unchanged.
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        if (!StringUtils.isEmpty(userId)) {
            // 当用户不是Unknow
            String json = (String) SPUtils.get(mActivity, "SHIELD_MENGQUAN", "");
            if (!StringUtils.isEmpty(json)) {
                List<String> mengquanList = GsonUtils.parseJsonToList(json, String.class);
                for (int i = 0; i < mengquanList.size(); i++) {
                    for (int j = 0; j < data.size(); j++) {
                        String shieldMengQuanId = mengquanList.get(i);
                        if (data.get(j).id.equals(shieldMengQuanId)){ // 过滤掉屏蔽的
                            data.remove(j);
                        }
                    }
                }
            }
        }
        return data;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(CommonMsg msg){
        // Every CommonMsg event arrives here; only this message string is handled.
        if (msg.getMsg().equals("MENGQUAN_LOAD_DATA_ERROR")){
            mLvMengQuan.onRefreshComplete();
            // Undoes the pull-up pre-increment so the failed page is requested again next time.
            if (mMengQuanPageNo > 1) {
                mMengQuanPageNo--;
            }
            // With rows shown the failure is only toasted. With none, the error view is shown, and
            // isShowLoading is set so the next loadData shows the loading view.
            if (mMengQuanDatas.size() > 0){
                ToastUtil.showToast(mActivity, "请求数据失败");
            }else {
                hideLoading();
                showErrorData();
                isShowLoading = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
