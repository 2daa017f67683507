/* Replacement for the unserved com.bigkoo pickerview library: only the members the app calls. */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 条件选择器 (一级或两级联动): 对话框里放 NumberPicker, 点确定时把选中的下标回调给监听.
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private List<T> mOptions1;
    private List<? extends List<T>> mOptions2;
    private boolean mLinkage;
    private boolean mCyclic1, mCyclic2;
    private int mSelected1, mSelected2;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, false);
    }

    /** linkage 为 true 时第二列跟着第一列的选中项变化, 否则第二列固定显示 options2 的第一组 */
    public void setPicker(List<T> options1, List<? extends List<T>> options2, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mLinkage = linkage;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic1 = cyclic;
        mCyclic2 = cyclic;
    }

    /**
     * cyclic3 is dropped, as setSelectOptions drops option3, because only two columns exist here;
     * the library has a third column.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic1 = cyclic1;
        mCyclic2 = cyclic2;
    }

    public void setSelectOptions(int option1) {
        mSelected1 = option1;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected1 = option1;
        mSelected2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /**
     * Shown as a centered AlertDialog of NumberPickers rather than the library's bottom popup of
     * wheels.
     */
    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker picker1 = new NumberPicker(mContext);
        final NumberPicker picker2 = new NumberPicker(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(picker1, lp);
        setValues(picker1, mOptions1, mSelected1, mCyclic1);
        if (mOptions2 != null) {
            layout.addView(picker2, new LinearLayout.LayoutParams(lp));
            setValues(picker2, secondLevel(picker1.getValue()), mSelected2, mCyclic2);
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setValues(picker2, secondLevel(newVal), 0, mCyclic2);
                }
            });
        }
        new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelected1 = picker1.getValue();
                        mSelected2 = mOptions2 == null ? 0 : picker2.getValue();
                        if (mListener != null) {
                            // The third index is always 0 here.
                            mListener.onOptionsSelect(mSelected1, mSelected2, 0);
                        }
                    }
                })
                .show();
    }

    private List<T> secondLevel(int option1) {
        int index = mLinkage ? option1 : 0;
        return index < mOptions2.size() ? mOptions2.get(index) : null;
    }

    /** 把条目文字装进 NumberPicker, 选中项越界时取最近的一端 */
    static void setValues(NumberPicker picker, List<?> items, int selected, boolean cyclic) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }
}
