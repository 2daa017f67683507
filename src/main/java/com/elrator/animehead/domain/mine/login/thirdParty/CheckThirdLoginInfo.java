package com.elrator.animehead.domain.mine.login.thirdParty;

import com.elrator.animehead.domain.mine.login.QuickRegisterResultInfo;

/**
 * 校验第三方过来的登录
 */
public class CheckThirdLoginInfo extends QuickRegisterResultInfo {
}
