/*
 * Lists home categories, each row holding a nested ListView of that category's articles, with its
 * own HomeItemChildAdapter and a "more" button. Tapping an article opens its detail page. Tapping
 * "more" shows a spinner and waits two seconds on a background thread. It then appends copies to
 * that category's list on the UI thread and refreshes, which rebinds the rows with new child
 * adapters over the longer lists.
 */
package com.elrator.animehead.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.home.HomeItemInfo;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;

import java.util.List;

public class HomeItemAdapter extends DefaultBaseAdapter<HomeItemInfo.HomeItemData> {
    public HomeItemAdapter(Context context, List<HomeItemInfo.HomeItemData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(UIUtil.getContext(), R.layout.list_home, null);
        }
        ListView listView = ViewHolderUtil.get(convertView, R.id.lv_home);
        RelativeLayout more = ViewHolderUtil.get(convertView, R.id.rl_more);
        ProgressBar loading = ViewHolderUtil.get(convertView, R.id.list_loading);
        final HomeItemInfo.HomeItemData homeItemData = mDatas.get(position);
        // A new child adapter is built on every bind, so a recycled row never keeps the previous
        // category's adapter.
        HomeItemChildAdapter adapter = new HomeItemChildAdapter(mContext, homeItemData);
        listView.setAdapter(adapter);
        // Called after setAdapter so it works from this row's new child adapter.
        UIUtil.setListViewHeightBasedOnChildren(listView);
        more.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                loading.setVisibility(View.VISIBLE);
                // TODO: 模拟加载数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // After the two-second wait on the background thread, the update is posted
                        // to the UI thread; mContext must be an Activity or the cast fails here.
                        SystemClock.sleep(2000);
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                                // Re-adds the category's last item ten times, if it has one. It
                                // uses the outer position captured when the
                                // row was bound.
                                if (mDatas.get(position).list.size() > 0) {
                                    // For example, a list of 3 items grows to 13, and positions 3
                                    // to 12 all refer to the same object as position 2.
                                    HomeItemInfo.HomeItemListData info = mDatas.get(position).list.get(mDatas.get(position).list.size() - 1);
                                    for (int i = 0; i < 10; i++) {
                                        mDatas.get(position).list.add(info);
                                    }
                                }
                                // Rebinding rebuilds every row's child adapter, which is how the
                                // nested list shows the added items.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
            }
        });
        listView.setOnItemClickListener(new PreventDoubleClickListener() {
            // This position belongs to the nested list and shadows the outer row position;
            // homeItemData is the category bound to this row.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                super.onItemClick(parent, view, position, id);
                Intent intent = new Intent(mContext, InformationDetailActivity.class);
                intent.putExtra("information_id", homeItemData.list.get(position).id );
                intent.putExtra("INFORMATION_TITLE",
                        homeItemData.list.get(position).title);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
