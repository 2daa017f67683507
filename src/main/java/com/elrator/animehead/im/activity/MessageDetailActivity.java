/*
 * Shows one system message's title, content and relative time. When the opening intent carries a
 * SystemMessageInfo.DataBean under "MSG_DETAIL", as SystemMessageActivity sends, the views are
 * filled at once. Otherwise the "MSG_ID" extra is sent in a signed POST to
 * /SystemMessage/getContent, and the reply fills the same views.
 */
package com.elrator.animehead.im.activity;

import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.http.im.MsgDetailParamInfo;
import com.elrator.animehead.domain.im.MsgDetailInfo;
import com.elrator.animehead.domain.im.SystemMessageInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息详情页
 */
public class MessageDetailActivity extends SimpleBaseActivity {

    /**
     * 标题
     */
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    /**
     * 时间
     */
    @ViewInject(R.id.tv_time)
    private TextView mTvTime;
    /**
     * 内容
     */
    @ViewInject(R.id.tv_content)
    private TextView mTvContent;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_message_detail;
    }


    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this); // 注入所有
        setTitle("消息详情");

        // getSerializableExtra returns null when the extra is absent, which selects the network
        // path.
        SystemMessageInfo.DataBean data = (SystemMessageInfo.DataBean)getIntent().getSerializableExtra("MSG_DETAIL");
        if (data != null) {
            mTvTitle.setText(data.title);
            mTvContent.setText(data.content);

            // create_time holds seconds; appending "000" as text turns it into milliseconds, e.g.
            // "12" becomes 12000 ms, and a non-numeric value makes parseLong throw.
            String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000") , "yyyy-MM-dd HH:mm:ss");

            mTvTime.setText(StringUtils.friendly_time(time));
        } else {
            String msgId = getIntent().getStringExtra("MSG_ID");
            doObject(msgId);
        }
    }

    /**
     * 网络请求
     *
     */
    private void doObject(String msgId) {
        // The loading view stays until onSuccess calls hideAll or onError swaps in the error view.
        showLoading();
        HttpSignUtils<MsgDetailInfo> httpSignUtils = new HttpSignUtils<MsgDetailInfo>(MsgDetailInfo.class);

        MsgDetailParamInfo paramInfo = new MsgDetailParamInfo("/SystemMessage/getContent", msgId);
        httpSignUtils.doObjectPost("/SystemMessage/getContent", paramInfo, new HttpSignUtils.OnSignListener<MsgDetailInfo>() {

            @Override
            public void onSuccess(MsgDetailInfo resultInfo) {
                hideAll();
                // resultInfo.data is read without a null check, so a successful reply must contain
                // it.
                MsgDetailInfo.DataBean data = resultInfo.data;
                mTvTitle.setText(data.title);
                mTvContent.setText(data.content);

                String time = GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000") , "yyyy-MM-dd HH:mm:ss");

                mTvTime.setText(StringUtils.friendly_time(time));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showErrorData();
            }

        });

    }
}
