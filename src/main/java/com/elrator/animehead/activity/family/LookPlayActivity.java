/*
 * Presents two lists of roles, the opponent's and the user's own, from which one role on each side
 * is chosen for a fight. Each list has its own LookPlayAdapter that records the tapped position.
 * The begin-fight button reads both positions back and prompts for whichever side has no choice.
 * Both lists are filled with five empty LookPlayInfo entries at startup.
 */
package com.elrator.animehead.activity.family;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.LookPlayAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.LookPlayInfo;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择双方领养的角色
 */
public class LookPlayActivity extends SimpleBaseActivity {

    @ViewInject(R.id.iv_close)
    private ImageView ivClose;
    @ViewInject(R.id.civ_icon_mine)
    private CircleImageView mCivMine;
    @ViewInject(R.id.civ_icon_him)
    private CircleImageView mCivHim;
    @ViewInject(R.id.btn_begin_fight)
    private Button mBtnBeginFight;
    @ViewInject(R.id.listview1)
    private ListView mListView1;
    @ViewInject(R.id.listview2)
    private ListView mListView2;

    /**
     * mAdapter1 serves listview1 with the opponent's roles; mAdapter2 serves listview2 with the
     * user's own.
     */
    private LookPlayAdapter mAdapter1;
    private LookPlayAdapter mAdapter2;
    private List<LookPlayInfo> mInfoList1 = new ArrayList<>();  // 对方的数据
    private List<LookPlayInfo> mInfoList2 = new ArrayList<>();  // 自己的数据

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_look_play;
    }

    @Override
    protected void initData() {
        super.initData();
        x.view().inject(this);

        hideTitleBar();

        initBaseListView();

        // Each pass adds the same new object to both lists, so each list shows five rows. The
        // adapters notified below come from initBaseListView, which therefore has to run first.
        for (int i = 0; i < 5; i++) {
            final LookPlayInfo info = new LookPlayInfo();
            mInfoList1.add(info);
            mInfoList2.add(info);
        }
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();

    }

    private void initBaseListView() {
        mAdapter1 = new LookPlayAdapter(mActivity, mInfoList1);
        mListView1.setAdapter(mAdapter1);
        mAdapter2 = new LookPlayAdapter(mActivity, mInfoList2);
        mListView2.setAdapter(mAdapter2);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mListView1.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // Records the tapped row in the adapter; the begin-fight check reads it back
                // through getClickPosition.
                mAdapter1.setOnClickPosition(position);
            }
        });

        mListView2.setOnItemClickListener(new PreventDoubleClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                // Same as the opponent's list, but the choice is stored in the adapter for the
                // user's own roles.
                mAdapter2.setOnClickPosition(position);
            }
        });

        ivClose.setOnClickListener(mClickListener);
        mBtnBeginFight.setOnClickListener(mClickListener);
    }


    private PreventDoubleClickListener mClickListener = new PreventDoubleClickListener() {
        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);
            switch (v.getId()) {
                case R.id.iv_close:  // 返回上个页面
                    finish();
                    break;
                case R.id.btn_begin_fight:   // 开始对战
                    // -1 means no row is chosen. The opponent's side is checked first, so with
                    // nothing chosen only its prompt appears.
                    if (mAdapter1.getClickPosition() == -1){
                        ToastUtil.showToast(mActivity, "请选择对方领养的角色");
                    } else if (mAdapter2.getClickPosition() == -1){
                        ToastUtil.showToast(mActivity, "请选择您领养的角色");
                    }
                    break;
            }
        }
    };
}
