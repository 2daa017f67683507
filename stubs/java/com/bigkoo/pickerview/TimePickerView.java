/* Replacement for the unserved com.bigkoo pickerview library: only the members the app calls. */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器 (年月日): 对话框里放三个 NumberPicker, 点确定时回调选中的日期.
 */
public class TimePickerView {
    private final Context mContext;
    private int mStartYear = 1900, mEndYear = 2100;
    private final Calendar mCalendar = Calendar.getInstance();
    private boolean mCyclic;
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * type is ignored: year, month and day columns always show, while the library picks its
     * columns from the type, and its Type also offers layouts with hours and minutes.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    /** 早于范围的设为起始年, 晚于范围的设为结束年 */
    public void setTime(Date date) {
        mCalendar.setTime(date == null ? new Date() : date);
        int year = mCalendar.get(Calendar.YEAR);
        mCalendar.set(Calendar.YEAR, Math.max(mStartYear, Math.min(mEndYear, year)));
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        final NumberPicker year = picker(layout, mStartYear, mEndYear, mCalendar.get(Calendar.YEAR));
        final NumberPicker month = picker(layout, 1, 12, mCalendar.get(Calendar.MONTH) + 1);
        final NumberPicker day = picker(layout, 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
        new AlertDialog.Builder(mContext)
                .setView(layout)
                .setCancelable(mCancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCalendar.set(year.getValue(), month.getValue() - 1, day.getValue());
                        if (mListener != null) {
                            mListener.onTimeSelect(mCalendar.getTime());
                        }
                    }
                })
                .show();
    }

    private NumberPicker picker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mCyclic);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
