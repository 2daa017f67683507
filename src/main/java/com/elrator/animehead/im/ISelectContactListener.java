package com.elrator.animehead.im;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

/**
 *  选择联系人接口，回调
 */
public interface ISelectContactListener {
    /**
     * 接口回调
     *
     * @param contactList 选中的联系人
     */
    void onSelectCompleted(List<IYWContact> contactList);
}
