/*
 * Shows the user's collected mengquan posts in a pull-to-refresh list, fed by
 * MyCollectionPresenter through EventBus rather than direct callbacks. It shares the edit/cancel
 * label of the hosting MyCollectionActivity. mLoadDataPageNo decides whether an arriving page
 * replaces or extends mCollectionDatas. Failures are recognised by their CommonMsg text and roll
 * the page number back. doDelete toggles edit mode for every row once a load has succeeded.
 */
package com.elrator.animehead.fragment.menqquan;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.collection.MyCollectionActivity;
import com.elrator.animehead.adapter.mine.collection.MyMengQuanCollectionAdapter;
import com.elrator.animehead.base.BaseFragment;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.mycollection.MyMengQuanCollectionInfo;
import com.elrator.animehead.pesenter.mine.MyCollectionPresenter;
import com.elrator.animehead.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 门泉-收藏
 */
public class MengQuanCollectionFragment extends BaseFragment {

	@ViewInject(R.id.lv)
	private PullToRefreshListView mListView;
	private TextView mTvDelete;// "编辑"或"取消"和"删除选中"

	private MyMengQuanCollectionAdapter mMyCollectionAdapter;// 适配器
	/**
	 * Public and shared by reference with the adapter, so change it on the main thread and call
	 * notifyDataSetChanged afterwards, as the handlers here do.
	 */
	public List<MyMengQuanCollectionInfo.MyMengQuanCollectionData> mCollectionDatas = new ArrayList<>();
	public boolean isEditable = false;// 是否可编辑

	/**
	 * Pull-down sets it to false so only the list's own indicator shows. It returns to true after
	 * a failure with no rows.
	 */
	private boolean isShowLoading = true;
	private int mLoadDataPageNo = 1;// 加载数据的页码
	private boolean isLoadSuccess = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mengquan_collection;
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
		
		// Reads the activity's label field, which must already exist when initData runs; a host
		// other than MyCollectionActivity throws ClassCastException.
		mTvDelete = ((MyCollectionActivity) getActivity()).mTvDelete;
		
		initBaseLv();
		loadData();
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		// 监听listview的刷新事件
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
				MyCollectionPresenter.loadMengQuanContentItemData(++mLoadDataPageNo);
			}
		});

	}

	/**
	 * 初始化公共的listview
	 */
	private void initBaseLv() {
		// 设置可下拉刷新和上拉刷新
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置适配器
		mMyCollectionAdapter = new MyMengQuanCollectionAdapter(mActivity, mCollectionDatas);
		mListView.setAdapter(mMyCollectionAdapter);

	}

	@Override
	public void loadData() {
		super.loadData();

		if (isShowLoading) {
			showLoading();
		}

		// Requests page 1 whatever mLoadDataPageNo holds; pull-down resets the counter before
		// calling here.
		MyCollectionPresenter.loadMengQuanContentItemData(1);
	}

	/**
	 * 请求数据成功
	 * 
	 * @param resultInfo
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onLoadDataSuccessEvent(MyMengQuanCollectionInfo resultInfo) {

		hideAll();
		mListView.onRefreshComplete();

		// If nothing came back and rows are already shown, a toast reports the end of the list.
		// With no rows, it shows the empty view and puts the label and isEditable back to the
		// non-editing state.
		if (resultInfo.data.size() == 0) {
			if (mCollectionDatas.size() > 0) {
				ToastUtil.showToast(mActivity, "没有更多数据了");
			} else {
				// 显示没有数据
				showNoData();
				// 无数据，则恢复默认编辑状态
				mTvDelete.setText("编辑");
				isEditable = false;
			}
		} else {
			// Replacing on page 1 drops rows from earlier pages, so a pull-down after three pages
			// keeps only the fresh first page.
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
		// Every CommonMsg posted on the default EventBus reaches this handler, so other texts are
		// ignored here.
		if (msg.getMsg().equals("MY_MENGQUAN_COLLECTION_LOAD_DATA_ERROR")) {
			mListView.onRefreshComplete();
			// Undoes the pull-up increment so the failed page is requested again next time; page 1
			// stays at 1.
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
	 * 控制显示“删除选中”和"取消"/点击了取消
	 */
	public void doDelete() {
		if (isLoadSuccess) {
			// 反选所有条目的编辑状态
			isEditable = !isEditable;
			// The label is flipped by comparing its current text, separately from isEditable, and
			// both start in the non-editing state.
			if (mTvDelete.getText().toString().equals("编辑")) {
				mTvDelete.setText("取消");
			} else {
				mTvDelete.setText("编辑");
			}

			// 更新数据
			for (MyMengQuanCollectionInfo.MyMengQuanCollectionData data : mCollectionDatas) {
				data.isShowDeleteBtn = !data.isShowDeleteBtn;
			}
			mMyCollectionAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with register in initData so the destroyed fragment no longer receives presenter
		// events.
		EventBus.getDefault().unregister(this);
	}

}
