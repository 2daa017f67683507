/*
 * Shows the total score and the consecutive day count carried in the "SIGN_INFO" intent extra, and
 * closes on a tap anywhere on the root layout. initData binds the annotated views through xUtils
 * before reading the extra; initEvent attaches the closing click listener.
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

public class ContinuousSignActivity extends SimpleBaseActivity {
	
	@ViewInject(R.id.tv_total_score)
	private TextView mTvTotalScore;
	@ViewInject(R.id.rl_root)
	private RelativeLayout mRlRoot;
	@ViewInject(R.id.tv_day)
	private TextView mTvDay;
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_continuous_sign;
	}
	
	@Override
	protected void initData() {
		super.initData();
		hideTitleBar();
		x.view().inject(this);
		
		SignSuccessInfo sign = (SignSuccessInfo) getIntent().getSerializableExtra("SIGN_INFO");
		mTvTotalScore.setText(sign.data.pay_point);
		// String.valueOf makes setText receive text, because an int argument would be read as a
		// string resource id.
		mTvDay.setText(String.valueOf(sign.data.continuous));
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
