/*
 * Hosts the user's subscriptions as three fragments in a ViewPager, paired with a three-button
 * RadioGroup. Page and button are kept in step both ways: selecting a page checks its button, and
 * checking a button moves the pager. The fragment order in mFragments defines the indexes 0, 1 and
 * 2 that both listeners rely on.
 */
package com.elrator.animehead.activity.subscribe;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.subscribe.mySubscribe.MySubscribeAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeEditorFragment;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeMengzhuFragment;
import com.elrator.animehead.fragment.subscribe.mySubsribe.MySubscribeSubjectFragment;
import com.elrator.animehead.view.MyOnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的订阅
public class MySubscribeActivity extends SimpleBaseActivity {
    @ViewInject(R.id.vp_my_subscribe)
    private ViewPager mViewPager;
    @ViewInject(R.id.rg_subscribe)
    private RadioGroup mRadioGroup;
    private MySubscribeAdapter mSubscribeAdapter;
    /**
     * Index order must match the switch cases below: subject, editor, mengzhu.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    @ViewInject(R.id.rb_subject)
    private RadioButton mRbSubject;
    @ViewInject(R.id.rb_editor)
    private RadioButton mRbEditor;
    @ViewInject(R.id.rb_mengzhu)
    private RadioButton mRbMengzhu;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_subscribe;
    }

    @Override
    protected void initData() {
        setTitle("我的订阅");
        x.view().inject(this);
        initFragments();
    }

    private void initFragments() {
        mFragments.add(new MySubscribeSubjectFragment());
        mFragments.add(new MySubscribeEditorFragment());
        mFragments.add(new MySubscribeMengzhuFragment());

        mSubscribeAdapter = new MySubscribeAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mSubscribeAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Called before the checked-change listener is attached, so this initial check moves no
        // page; the pager is already at page 0 by default.
        mRadioGroup.check(R.id.rb_subject);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Checking the button fires onCheckedChanged, which points the pager back
                        // at this same position.
                        mRbSubject.setChecked(true);
                        break;
                    case 1:
                        mRbEditor.setChecked(true);
                        break;
                    case 2:
                        mRbMengzhu.setChecked(true);
                        break;
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //点击精选按钮时
                    case R.id.rb_subject:
                        // A tab tap moves the pager, whose onPageSelected then checks the same
                        // button again.
                        mViewPager.setCurrentItem(0);
                        break;
                    //点击编辑按钮时
                    case R.id.rb_editor:
                        mViewPager.setCurrentItem(1);
                        break;
                    //点击盟主按钮时
                    case R.id.rb_mengzhu:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }
}
