/*
 * Shows a full-screen notice with the total score from the SignSuccessInfo passed as the
 * "SIGN_INFO" intent extra, and closes when tapped anywhere. initData hides the title bar, binds
 * the annotated views through xUtils, then reads the extra; initEvent makes a click on the root
 * layout finish the screen.
 */
package com.elrator.animehead.adapter.mine.sign;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.mine.sign.SignSuccessInfo;
import com.elrator.animehead.view.PreventDoubleClickListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 断签
 */
public class BreakSignActivity extends SimpleBaseActivity {
	
	@ViewInject(R.id.tv_total_score)
	private TextView mTvTotalScore;
	@ViewInject(R.id.rl_root)
	private RelativeLayout mRlRoot;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_break_sign;
	}
	
	@Override
	protected void initData() {
		super.initData();
		hideTitleBar();
		// Injection fills the @ViewInject fields, so it has to run before mTvTotalScore is used
		// below.
		x.view().inject(this);

		
		SignSuccessInfo sign = (SignSuccessInfo) getIntent().getSerializableExtra("SIGN_INFO");
		mTvTotalScore.setText(sign.data.pay_point);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		// 点击屏幕任意地方关闭当前页面
		mRlRoot.setOnClickListener(new PreventDoubleClickListener() {
			@Override
			public void onMyOnClick(View v) {
				super.onMyOnClick(v);
				finish();
			}
		});
	}

}
