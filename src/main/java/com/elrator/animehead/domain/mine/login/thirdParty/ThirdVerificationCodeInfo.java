package com.elrator.animehead.domain.mine.login.thirdParty;

import com.elrator.animehead.domain.mine.register.VerificationCodeInfo;

/**
 * 第三方注册获取验证码
 */
public class ThirdVerificationCodeInfo extends VerificationCodeInfo {
}
