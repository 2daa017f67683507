/*
 * Lists the current user's published posts in a pull-to-refresh list that loads from both ends.
 * Requests go through MyMengQuanPresenter.loadItemData with the current page. Results come back as
 * EventBus events on the main thread: a MyMengQuanInfo for data, or a CommonMsg tagged with this
 * class's name for a failure. mPageNo and mDatas are the shared state, and each failed or empty
 * page rolls the page number back so the next pull-up asks for it again. An edit toggle flips each
 * item's delete-button flag and redraws the list. The activity registers with EventBus in initData
 * and unregisters in onDestroy.
 */
package com.elrator.animehead.activity.mine;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.mine.mengquan.MyMengQuanAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.mine.mymengquan.MyMengQuanInfo;
import com.elrator.animehead.pesenter.mine.MyMengQuanPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMengQuanActivity extends SimpleBaseActivity {

  @ViewInject(R.id.lv_my_mengquan)
  private PullToRefreshListView mListView;
  private List<MyMengQuanInfo.MyMengQuanData> mDatas = new ArrayList<>();
  private MyMengQuanAdapter mMyMengQuanAdapter;
  /**
   * 当前页码, 从第 1 页开始; 下拉刷新回到 1, 上拉加载下一页.
   */
  private int mPageNo = 1;
  /**
   * Decides whether loadData shows the full-screen loading view. A pull-down turns it off so only
   * the list's refresh header shows, and a failure with an empty list turns it back on.
   */
  private boolean isShowLoading = true;

  @Override protected int getContentViewLayoutId() {
    return R.layout.activity_my_mengquan;
  }

  @Override protected void initData() {
    // Registration comes before the first loadData so the response event cannot arrive while this
    // activity is unsubscribed.
    EventBus.getDefault().register(this);
    x.view().inject(this);
    initBaseData();
    loadData();
  }

  private void initBaseData() {
    setTitle("我的发布");
    mTvRight.setVisibility(View.VISIBLE);
    mTvRight.setText("编辑");
    mListView.setMode(PullToRefreshBase.Mode.BOTH);
    mMyMengQuanAdapter = new MyMengQuanAdapter(this, mDatas);
    mListView.setAdapter(mMyMengQuanAdapter);
  }

  @Override protected void initEvent() {
    super.initEvent();

    //刷新数据
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPageNo = 1;
        isShowLoading = false;
        loadData();
      }

      // Pull-up calls the presenter directly and skips loadData, so no loading view appears while
      // more pages load.
      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPageNo++;
        MyMengQuanPresenter.loadItemData(mPageNo);
      }
    });

    //点击编辑按钮,会显示删除按钮
    mTvRight.setOnClickListener(new PreventDoubleClickListener() {
      @Override public void onMyOnClick(View v) {
        super.onMyOnClick(v);

        if (mTvRight.getText().toString().equals("编辑")) {
          mTvRight.setText("取消");
        } else {
          mTvRight.setText("编辑");
        }

        // Every loaded item's flag is inverted and the adapter is redrawn, so the delete buttons
        // appear or disappear together with the label change.
        for (MyMengQuanInfo.MyMengQuanData data : mDatas) {
          data.isShowDeleteBtn = !data.isShowDeleteBtn;
        }

        mMyMengQuanAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override protected void loadData() {
    super.loadData();
    if (isShowLoading) showLoading();
    MyMengQuanPresenter.loadItemData(mPageNo);
  }

  @Subscribe(threadMode = ThreadMode.MainThread)
  public void onLoadDataSuccessEvent(MyMengQuanInfo myMengQuanInfo) {

    hideAll();
    mListView.onRefreshComplete();

    if (myMengQuanInfo != null && myMengQuanInfo.data != null) {

      // If a pull-up for page 3 returns an empty page, mPageNo goes back to 2 so the next pull-up
      // asks for 3 again. A toast appears when items are already listed; otherwise the empty view
      // is shown.
      if (myMengQuanInfo.data.size() == 0) {
        if (mPageNo > 1) mPageNo--;

        if (mDatas.size() > 0) {
          ToastUtil.showToast(mActivity, "没有更多数据了");
        } else {
          showNoData();
        }
      } else {

        // Page 1 replaces the whole list. If edit mode was on, the label goes back to edit,
        // because the new items arrive with their own delete flags.
        if (mPageNo == 1) {
          mDatas.clear();
          mDatas.addAll(myMengQuanInfo.data);
          if (mTvRight.getText().toString().equals("取消")) mTvRight.setText("编辑");
        } else {
          mDatas.addAll(myMengQuanInfo.data);
        }

        mMyMengQuanAdapter.notifyDataSetChanged();
      }
    } else {
      if (mPageNo > 1) mPageNo--;
      showErrorData();
    }
  }

  @Subscribe(threadMode = ThreadMode.MainThread)
  public void onLoadDataErrorEvent(CommonMsg msg) {
    // Matching the message text to this class's simple name plus "LOAD_DATA_ERROR" keeps other
    // CommonMsg posts from affecting this screen.
    if (msg.getMsg().equals(MyMengQuanActivity.class.getSimpleName() + "LOAD_DATA_ERROR")) {
      mListView.onRefreshComplete();
      if (mPageNo > 1) mPageNo--;

      if (mDatas.size() > 0) {
        ToastUtil.showToast(mActivity, "请求数据失败");
      } else {
        hideLoading();
        showErrorData();
        isShowLoading = true;
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
