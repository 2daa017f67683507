/*
 * Lets the user pick one report reason and submit it against either an article or a circle post.
 * The reason list comes from the intent. If it is absent, it is requested through
 * InformationDetailPresenter and delivered later on the EventBus to
 * onLoadReportTypeListSuccessEvent, which rebuilds the adapter. Tapping the right-hand title text
 * submits through ReportPresenter, and the outcome comes back as a CommonMsg event that shows a
 * toast and may close the screen. Registration in initData is paired with unregistering in
 * onDestroy.
 */
package com.elrator.animehead.activity.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.home.ReportAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.home.ReportTypeInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.pesenter.home.InformationDetailPresenter;
import com.elrator.animehead.pesenter.home.ReportPresenter;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 举报界面
 */

public class ReportActivity extends SimpleBaseActivity{

    @ViewInject(R.id.lv_report)
    private ListView mListView;
    private ReportAdapter mAdapter;
    private ReportTypeInfo mReportTypeInfo;
    private List<ReportTypeInfo.ReportTypeData> mReportTypeDatas = new ArrayList<>();
    /**
     * -1 means no reason has been chosen yet, and submitting is refused until a row is tapped.
     */
    private int mSelectedReportPosition=-1;
    //文章id
    private long mInfoId;
    //判断是否来自于萌圈的举报
    private boolean isFromMengQuan;
    //萌圈数据
    private MengQuanInfo.MengQuanData mMengQuanData;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        // Registers before initBaseData may start the asynchronous load, so the resulting event
        // can be received.
        EventBus.getDefault().register(this);
        initTitleData();
        initBaseData();
        initLvData();
    }

    private void initTitleData() {
        setTitle("举报文章问题");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("提交");
    }

    //初始化基本数据
    private void initBaseData() {
        mReportTypeInfo = (ReportTypeInfo) getIntent().getSerializableExtra("REPORT_TYPE");
        // When no list was passed, the request is started and the list stays empty until the
        // success event arrives.
        if (mReportTypeInfo == null)
            InformationDetailPresenter.loadReportTypeData();
        else
            mReportTypeDatas = mReportTypeInfo.data;

        // Only one of the two targets is filled: the circle post data, or the article id, which
        // defaults to -1 when the extra is absent.
        isFromMengQuan = getIntent().getBooleanExtra("REPORT_FROM_MENGQUAN", false);
        if (isFromMengQuan) {
            mMengQuanData = (MengQuanInfo.MengQuanData) getIntent().getSerializableExtra("MENGQUAN_DATA");
        }else {
            mInfoId = getIntent().getLongExtra("information_id", -1);
        }

    }

    //初始化LV的数据
    private void initLvData() {
        // The adapter is built from the current list reference. Because mReportTypeDatas may be
        // replaced later, a new adapter is created instead of notifying the old one.
        mAdapter = new ReportAdapter(mActivity, mReportTypeDatas);
        mListView.setAdapter(mAdapter);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mTvRight.setOnClickListener(new PreventDoubleClickListener(){
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                //判断用户选择的举报情况
                if (mSelectedReportPosition==-1){
                    ToastUtil.showToast(mActivity,"请先选择举报的问题!");
                }else {
                    if (isFromMengQuan) {
                        // The presenter receives the whole list plus the chosen index and looks up
                        // the selected reason itself.
                        ReportPresenter.submitMengQuanReport(mMengQuanData,mReportTypeDatas,mSelectedReportPosition);
                    }else {
                        ReportPresenter.submitInfoReport(mInfoId, mReportTypeDatas, mSelectedReportPosition);
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new PreventDoubleClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // A plain ListView with no header, so the position is used directly as an index
                // into mReportTypeDatas.
                mSelectedReportPosition = position;
                // Clears every flag before setting one, which keeps the selection single: tapping
                // row 2 after row 0 leaves only row 2 flagged.
                for (ReportTypeInfo.ReportTypeData reportTypeData : mReportTypeDatas) {
                    reportTypeData.isSelected = false;
                }
                mReportTypeDatas.get(position).isSelected = true;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoadReportTypeListSuccessEvent(ReportTypeInfo reportTypeInfo) {
        // Empty or incomplete events are ignored, so the current list stays as it is.
        if (reportTypeInfo == null || reportTypeInfo.data == null) {
            return;
        }
        mReportTypeInfo = reportTypeInfo;
        mReportTypeDatas = mReportTypeInfo.data;
        initLvData();
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReportRseultEvent(CommonMsg msg) {
        // The error key is prefixed with this class's simple name, giving
        // "ReportActivityLOAD_DATA_ERROR", so only errors tagged for this screen match.
        if (msg.getMsg().equals(ReportActivity.class.getSimpleName() + "LOAD_DATA_ERROR")) {
            ToastUtil.showToast(mActivity, "举报失败");
        } else if (msg.getMsg().equals("SUBMIT_REPORT_SUCCESS")) {
            ToastUtil.showToast(mActivity, "举报成功!");
            finish();
        } else if (msg.getMsg().equals("SUBMIT_REPORT_HAVE_EXMESSAGE")) {
            // Closes the screen without showing a toast.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }



}
