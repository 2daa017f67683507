/*
 * Lists report types as checkable rows, each showing type_name with a check mark taken from the
 * item's isSelected flag. The selection lives in the data, so the caller changes isSelected and
 * refreshes the list to move the check.
 */
package com.elrator.animehead.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.elrator.animehead.R;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.home.ReportTypeInfo;

import java.util.List;

/**
 * 举报类型列表: 每行一个举报类型, 选中的那一行打勾
 */
public class ReportAdapter extends DefaultBaseAdapter<ReportTypeInfo.ReportTypeData> {

    public ReportAdapter(Context context, List<ReportTypeInfo.ReportTypeData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_report_type, null);
        }
        CheckedTextView tvType = ViewHolderUtil.get(convertView, R.id.tv_report_type);
        ReportTypeInfo.ReportTypeData data = mDatas.get(position);
        tvType.setText(data.type_name);
        // Set on every bind, so a recycled row never keeps the previous item's check state.
        tvType.setChecked(data.isSelected);
        return convertView;
    }
}
