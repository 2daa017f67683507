/*
 * Shows the user's collected information articles in a pull-to-refresh list whose data arrives
 * through EventBus after MyCollectionPresenter requests it. initData takes the edit/cancel label
 * from the hosting MyCollectionActivity, builds the list and requests page 1. Pull-down resets to
 * page 1 and pull-up asks for the next page. The success handler replaces the rows on page 1 and
 * appends on later pages, while the error handler rolls the page number back. doDelete toggles
 * edit mode and every item's delete button, but only after a load has succeeded.
 */
package com.elrator.animehead.fragment.menqquan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mine.collection.MyCollectionActivity;
import com.elrator.animehead.adapter.mine.collection.MyInfoCollectionAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.mycollection.MyCollectionInfo;
import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;
import com.elrator.animehead.pesenter.mine.MyCollectionPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 门泉-资讯-收藏
 */
public class InformationCollectionFragment extends BaseFragment {

	@ViewInject(R.id.lv)
	private PullToRefreshListView mLvCollection;
	@ViewInject(R.id.pb_loading)
	private ProgressBar mPbLoading;
	/**
	 * Owned by MyCollectionActivity and shared by reference, so text set here shows in that
	 * activity's view.
	 */
	private TextView mTvDelete;// "编辑"或"取消"和"删除选中"

	public List<SubscribeDetailInfo.SubscribeDetailData> mCollectionDatas = new ArrayList<>();
	/**
	 * Pull-down clears it so a refresh shows only the pull indicator. It is restored after a
	 * failed load with no rows, so the next full load shows the loading view again.
	 */
	private boolean isShowLoading = true;
	/**
	 * Pull-up increments it before requesting, and a failed request decrements it again, never
	 * below 1.
	 */
	private int mLoadDataPageNo = 1;// 加载数据的页码
	/**
	 * Gates doDelete. It is set when a non-empty page arrives and cleared when a load fails with
	 * an empty list.
	 */
	private boolean isLoadSuccess = false;
	public boolean isEditable = false;// 是否可编辑
	private MyInfoCollectionAdapter mMyCollectionAdapter;// 适配器

	@Override
	protected int getLayoutId() {
		
		return R.layout.fragment_information_collection;
	}

	@Override
	protected void initData() {
		super.initData();
		EventBus.getDefault().register(this);
		
		// Assumes MyCollectionActivity hosts this fragment; any other host throws
		// ClassCastException.
		mTvDelete = ((MyCollectionActivity) getActivity()).mTvDelete;
		
		initBaseLv();
		loadData();
		
	}

	/**
	 * 初始化公共的listview
	 */
	private void initBaseLv() {
		// 设置可下拉刷新和上拉刷新
		mLvCollection.setMode(PullToRefreshBase.Mode.BOTH);
		mMyCollectionAdapter = new MyInfoCollectionAdapter(mActivity,mCollectionDatas);
		mLvCollection.setAdapter(mMyCollectionAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// 监听listview的刷新事件
		mLvCollection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				mLoadDataPageNo = 1;
				isShowLoading = false;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				MyCollectionPresenter.loadInformationContentItemData(++mLoadDataPageNo);

			}
		});

		// 监听listview每条item的点击事件
		mLvCollection.setOnItemClickListener(new PreventDoubleClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				super.onItemClick(parent, view, position, id);
				Intent intent = new Intent(mActivity,InformationDetailActivity.class);
				// Position is shifted by one for the pull-to-refresh list's header row, so
				// position 1 reads index 0. article_id is held as text and parsed to a long here.
				intent.putExtra("information_id", Long.parseLong(mCollectionDatas.get(position - 1).article_id));
				intent.putExtra("INFORMATION_TITLE",mCollectionDatas.get(position - 1).title);
				startActivity(intent);
			}
		});

	}

	@Override
	public void loadData() {
		super.loadData();

		if (isShowLoading) {
			showLoading();
		}

		// Always requests page 1 without reading the counter, so mLoadDataPageNo must already be 1
		// for the success handler to replace rather than append.
		MyCollectionPresenter.loadInformationContentItemData(1);
	}

	/**
	 * 请求数据成功
	 * 
	 * @param resultInfo
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onLoadDataSuccessEvent(MyCollectionInfo resultInfo) {

		hideAll();
		mLvCollection.onRefreshComplete();

		// An empty result while rows are shown means no more pages. With no rows, it shows the
		// empty view and resets edit mode so the label and flag agree.
		if (resultInfo.data.size() == 0) {
			if (mCollectionDatas.size() > 0) {
				ToastUtil.showToast(mActivity, "没有更多数据了");
			} else {
				// 显示没有数据
				showNoData();
				mTvDelete.setText("编辑");// 无数据，则恢复默认编辑状态
				isEditable = false;
			}
		} else {
			// Page 1 replaces the list and other pages append. For example, a refresh returning 10
			// items after 25 were shown leaves 10.
			if (mLoadDataPageNo == 1) {
				mCollectionDatas.clear();
				mCollectionDatas.addAll(resultInfo.data);
			} else {
				mCollectionDatas.addAll(resultInfo.data);
			}
			isLoadSuccess = true;
			mMyCollectionAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 请求数据失败
	 * 
	 * @param msg
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onLoadDataErrorEvent(CommonMsg msg) {
		if (msg.getMsg().equals("MY_FOOTPRINT_LOAD_DATA_ERROR")) {
			mLvCollection.onRefreshComplete();
			// Undoes the pull-up increment so the next pull-up retries the same page; at page 1
			// nothing changes.
			if (mLoadDataPageNo > 1) {
				mLoadDataPageNo--;
			}
			if (mCollectionDatas.size() > 0) {
				ToastUtil.showToast(mActivity, "请求数据失败");
			} else {
				isLoadSuccess = false;
				hideLoading();
				showErrorData();
				isShowLoading = true;
			}
		}
	}

	/**
	 * 点击了“编辑”或“取消”按钮，切换所有条目的编辑状态
	 */
	public void doDelete() {
		if (isLoadSuccess) {
			// 反选所有条目的编辑状态
			isEditable = !isEditable;
			if (mTvDelete.getText().toString().equals("编辑")) {
				mTvDelete.setText("取消");
			} else {
				mTvDelete.setText("编辑");
			}

			// 更新数据
			for (SubscribeDetailInfo.SubscribeDetailData data : mCollectionDatas) {
				// Each flag is inverted rather than assigned from isEditable, so items move
				// together only while they all start from the same value.
				data.isShowDeleteBtn = !data.isShowDeleteBtn;
			}
			mMyCollectionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
