/*
 * Shows the user's sign-in streak and points, filled by three independent signed POST requests
 * that loadData starts together. One request returns today's sign-in state and reward, one the
 * points given for each action, and one the progress toward the next rank. The loading view is
 * shown first and is hidden only by the reward-list request. A failure or a short reply from that
 * request shows the error view. The other two requests update their views directly and do nothing
 * on error, and the sign-in request is sent only when a user_id is stored.
 */
package com.elrator.animehead.activity.mine;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.http.mine.MemberPointsParamInfo;
import com.elrator.animehead.domain.http.mine.RegisterDetailParamInfo;
import com.elrator.animehead.domain.http.sign.SignParamInfo;
import com.elrator.animehead.domain.main.sign.CheckSignInfo;
import com.elrator.animehead.domain.mine.MemberPointsResultInfo;
import com.elrator.animehead.domain.mine.register.RegisterDetailResultInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.SPUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterDetailActivity extends SimpleBaseActivity {

    @ViewInject(R.id.tv_register_day)
    private TextView mTvRegisterDay;
    @ViewInject(R.id.tv_register_point)
    private TextView mTvRegisterPoint;
    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.tv_next_rank)
    private TextView mTvNextRank;
    @ViewInject(R.id.tv_add_comment)
    private TextView mTvAddComment;
    @ViewInject(R.id.tv_add_mengquan)
    private TextView mTvAddMengQuan;
    @ViewInject(R.id.tv_share_mengquan)
    private TextView mTvShareMengQuan;
    @ViewInject(R.id.tv_share_information)
    private TextView mTvShareInformation;
    @ViewInject(R.id.tv_bind_phone)
    private TextView mTvBindPhone;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);
        setTitle("能量槽");
        loadData();
    }

    @Override
    protected void loadData() {
        // The three requests run at the same time, so the sign-in and rank views may fill before
        // or after the loading view is dismissed.
        showLoading();
        initBaseData();
        loadSignData();
        loadRegisterDetailData();
        loadNextRankData();
    }

    private void initBaseData() {

    }

    private void loadNextRankData() {

        HttpSignUtils<MemberPointsResultInfo> httpSignUtils = new HttpSignUtils<>(MemberPointsResultInfo.class);

        MemberPointsParamInfo memberPointsInfo = new MemberPointsParamInfo("/Integral/userPoint");

        httpSignUtils.doObjectPost("/Integral/userPoint", memberPointsInfo, new HttpSignUtils.OnSignListener<MemberPointsResultInfo>() {
            @Override
            public void onSuccess(MemberPointsResultInfo result) {

                if (result != null && result.data != null) {

                    // rank_complete is read as a fraction and scaled by 100 for the progress bar;
                    // for example 0.37 becomes 37 after the int cast truncates.
                    mProgressBar.setProgress((int) (result.data.rank_complete * 100.0));
                    // Shows remaining points over the total, computed as rank_total minus
                    // next_rank parsed from a string. With rank_total 500 and next_rank "120" the
                    // label reads (380/500). A next_rank that is not numeric throws
                    // NumberFormatException inside the callback.
                    mTvNextRank.setText("距离下一等级(" + (result.data.rank_total - Integer.parseInt(result.data.next_rank)) + "/" + result.data.rank_total + ")");

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }


        });

    }

    private void loadSignData() {

        if (SPUtils.contains(this, "user_id")) {

            HttpSignUtils<CheckSignInfo> httpSignUtils = new HttpSignUtils<>(CheckSignInfo.class);

            SignParamInfo signParamInfo = new SignParamInfo("/SignIn/checkSign");

            httpSignUtils.doObjectPost("/SignIn/checkSign", signParamInfo, new HttpSignUtils.OnSignListener<CheckSignInfo>() {
                @Override
                public void onSuccess(CheckSignInfo result) {
                    // Only a SUCCESS response code with data fills the streak; any other reply
                    // shows zeros in both fields. The day shown is continuous plus one, so a value
                    // of 4 displays 5.
                    if (result.response_code == HttpConstants.MengjiongStatusCode.SUCCESS && result.data != null) {

                        mTvRegisterDay.setText(String.valueOf(result.data.continuous + 1));
                        mTvRegisterPoint.setText(result.data.increase);

                    } else {
                        mTvRegisterDay.setText(String.valueOf(0));
                        mTvRegisterPoint.setText(String.valueOf(0));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }


            });

        }

    }

    private void loadRegisterDetailData() {

        RegisterDetailParamInfo paramInfo = new RegisterDetailParamInfo("/Integral/pointReward");

        HttpSignUtils<RegisterDetailResultInfo> httpSignUtils = new HttpSignUtils<>(RegisterDetailResultInfo.class);

        httpSignUtils.doObjectPost("/Integral/pointReward", paramInfo, new HttpSignUtils.OnSignListener<RegisterDetailResultInfo>() {
            @Override
            public void onSuccess(RegisterDetailResultInfo result) {

                hideAll();
                // At least five entries are required because indexes 1 to 4 are read below, and
                // index 0 is not shown on this screen. Fewer entries, a null body or a request
                // error all end in the error view.
                if (result == null || result.data == null || result.data.size() < 5) {
                    showErrorData();
                    return;
                }
                // Each text view takes the count of a fixed position in the list, so the order of
                // the server's list decides which value appears in which row.
                mTvAddComment.setText(result.data.get(1).count);
                mTvAddMengQuan.setText(result.data.get(2).count);
                mTvShareInformation.setText(result.data.get(3).count);
                mTvShareMengQuan.setText(result.data.get(3).count);
                mTvBindPhone.setText(result.data.get(4).count);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideAll();
                showErrorData();
            }
        });

    }
}
