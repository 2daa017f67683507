/*
 * Shows one category's information list with pull-down refresh and pull-up paging. initData
 * registers on EventBus, reads the indicator from the arguments, builds the adapter and requests
 * page 1 through AllInfomationListPresenter. Results come back as EventBus events on the main
 * thread. Every registered instance receives every event, so each handler first drops events whose
 * category id is not this indicator's id. mPageNo decides whether a success replaces or extends
 * the accumulated rows.
 */
package com.elrator.animehead.fragment.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.home.InformationListAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.home.CategoryInfo;
import com.elrator.animehead.domain.home.CategoryListInfo;
import com.elrator.animehead.domain.home.InfoListIndicator;
import com.elrator.animehead.domain.home.InformationListLoadError;
import com.elrator.animehead.pesenter.home.AllInfomationListPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 资讯排名的详情页面
 */

public class InformationListFragment extends BaseFragment {

    public InfoListIndicator.InfoListIndicatorData mIndicatorData;

    @ViewInject(R.id.lv_infomation_list)
    private PullToRefreshListView mRefreshListView;

    /**
     * Page of the most recent request. At 1 the next success replaces the rows; at higher values
     * it appends.
     */
    private int mPageNo = 1;

    CategoryListInfo mCategoryListInfo = new CategoryListInfo();
    private InformationListAdapter mListAdapter;

    public PullToRefreshListView getRefreshListView() {
        return mRefreshListView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information_list;
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        // Set by InfoFragmentFactory; it must be read before loadData, which builds the request
        // from its id.
        mIndicatorData = (InfoListIndicator.InfoListIndicatorData) getArguments().get("INFORMATION_LIST_DATA");

        initBaseListView();

        loadData();
    }

    private void initBaseListView() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page, through the listener set in initEvent.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListAdapter = new InformationListAdapter(mActivity, mCategoryListInfo);
        mRefreshListView.setAdapter(mListAdapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        // Always requests page 1; pages beyond it are requested only by onPullUpToRefresh.
        CategoryInfo categoryInfo = new CategoryInfo(String.valueOf(mIndicatorData.id), 1);
        AllInfomationListPresenter.loadMoreNewsData(categoryInfo);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataSuccessEvent(CategoryListInfo info){
        if (!info.categoryId.equals(String.valueOf(mIndicatorData.id))){
            return;
        }
        hideAll();
        // Page 1 starts from an empty list; later pages keep the existing rows and filterDatas
        // appends only what is new.
        if (mPageNo == 1) {
            mCategoryListInfo.data.clear();
            filterDatas(info);
        } else {
            filterDatas(info);
        }
        mListAdapter.notifyDataSetChanged();
        mRefreshListView.onRefreshComplete();
    }

    private void filterDatas(CategoryListInfo info) {
        List<CategoryListInfo.CategoryListData> data = mCategoryListInfo.data;
        List<CategoryListInfo.CategoryListData> newsData = info.data;

        // Appends only rows not already present, judged by the rows' equals, so a page overlapping
        // earlier ones adds no duplicates; e.g. existing A,B plus incoming B,C gives A,B,C.
        for (int i = 0; i < newsData.size(); i++) {
            if (!data.contains(newsData.get(i))){
                data.add(newsData.get(i));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadDataErrorEvent(InformationListLoadError info){
        if (!info.categoryId.equals(String.valueOf(mIndicatorData.id))){
            return;
        }
        mRefreshListView.onRefreshComplete();
        // Undoes the pre-increment from onPullUpToRefresh so the next pull-up asks for the same
        // page again; e.g. a failed page 3 leaves mPageNo at 2.
        if (mPageNo > 1) {
            mPageNo--;
        }
        // With rows on screen the failure is only toasted. With none, the error view is shown, and
        // isShowLoading is set so the next loadData shows the loading view.
        if (mCategoryListInfo.data.size() > 0){
            ToastUtil.showToast(mActivity, "请求数据失败");
        }else {
            hideLoading();
            showErrorData();
            isShowLoading = true;
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down shows the list's own refresh header, so the loading view is skipped
                // and paging restarts at 1.
                isShowLoading = false;
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter advances before the request and is rolled back in the error
                // handler if that request fails.
                CategoryInfo categoryInfo = new CategoryInfo(String.valueOf(mIndicatorData.id), ++mPageNo);
                AllInfomationListPresenter.loadMoreNewsData(categoryInfo);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
