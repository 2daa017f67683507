/*
 * Full-screen dialog that shows the result of a fight. When created it inflates its layout, fills
 * the two score labels from the result data given to the constructor, and wires the close and
 * publish buttons. Closing only dismisses the dialog. Publishing opens the article screen from the
 * owning activity and then dismisses. The result icon and the other icon are looked up in
 * onCreate, so their getters return null until the dialog has been created.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.main.PublishArticleActivity;
import com.elrator.animehead.domain.family.DuiZhanResultInfo;

/**
 * 对战结果dialog
 */
@Deprecated
public class FightResultDialogDep extends Dialog {
    private ImageView mIvClose;
    private ImageView mIvResultIcon;
    private ImageView mIvIcon;
    private TextView mTvYourPoint;
    private TextView mTvHisPoint;
    private TextView mTvPublishArticle;
    private Activity mActivity;
    /**
     * The data part must be non-null before onCreate, because initView reads both scores from it
     * with no check.
     */
    private final DuiZhanResultInfo mResultInfo;
    private int mResultType = 1;

    public FightResultDialogDep(Activity context, DuiZhanResultInfo resultInfo) {
        super(context, R.style.Dialog_Fullscreen);
        mActivity = context;
        mResultInfo = resultInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initEvent() {
        // The double-click guard drops any tap that comes within its interval of the last accepted
        // tap.
        mIvClose.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                dismiss();
            }
        });

        mTvPublishArticle.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The activity kept by the constructor starts the new screen. The dialog is
                // dismissed only after the start call.
                Intent intent = new Intent(mActivity, PublishArticleActivity.class);
                mActivity.startActivity(intent);
                dismiss();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.dialog_fight_result);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvResultIcon = (ImageView) findViewById(R.id.iv_result_icon);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvYourPoint = (TextView) findViewById(R.id.tv_your_point);
        mTvHisPoint = (TextView) findViewById(R.id.tv_his_point);
        mTvPublishArticle = (TextView) findViewById(R.id.iv_publish_article);

        // Both score fields are printed as they come, with no formatting, after a fixed prefix.
        mTvYourPoint.setText("你的贡献度: " + mResultInfo.data.attacker_score);
        mTvHisPoint.setText("TA的贡献度: " + mResultInfo.data.defender_score);
    }

    /**
     * 设置结果类型
     *
     * @param resultType 结果类型
     */
    public void setResultType(int resultType) {
        mResultType = resultType;
    }

    public ImageView getIvResultIcon() {
        return mIvResultIcon;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }
}
