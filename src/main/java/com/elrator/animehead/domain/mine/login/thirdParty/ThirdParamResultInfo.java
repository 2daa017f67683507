/*
 * Pairs a quick-registration result with a set of quick-registration parameters so both travel
 * together; both field types are Serializable, so the pair serializes as one object graph.
 */
package com.elrator.animehead.domain.mine.login.thirdParty;

import com.elrator.animehead.domain.mine.login.QuickRegisterParamInfo;
import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;

import java.io.Serializable;

/**
 * 快速注册结果与第三方登录参数
 */
public class ThirdParamResultInfo implements Serializable {
    public QuickRegisterResultInfo quickRegisterResultInfo;
    public QuickRegisterParamInfo quickRegisterParamInfo;

    /**
     * Stores the two references as given, without copying; nothing stops either from being null.
     */
    public ThirdParamResultInfo(QuickRegisterResultInfo quickRegisterResultInfo, QuickRegisterParamInfo quickRegisterParamInfo) {
        this.quickRegisterResultInfo = quickRegisterResultInfo;
        this.quickRegisterParamInfo = quickRegisterParamInfo;
    }
}
