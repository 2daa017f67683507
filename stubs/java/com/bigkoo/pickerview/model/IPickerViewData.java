/* Replacement for the unserved com.bigkoo pickerview library: only the members the app calls. */
package com.bigkoo.pickerview.model;

/**
 * 选择器条目: 选择器里显示 getPickerViewText() 的文字.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
