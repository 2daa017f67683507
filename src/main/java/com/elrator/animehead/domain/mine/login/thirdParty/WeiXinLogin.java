/*
 * Flat holder for a WeChat user profile; sex is an int here, unlike the string gender of QQLogin,
 * and unionid sits beside openid.
 */
package com.elrator.animehead.domain.mine.login.thirdParty;

/**
 * 微信登录的数据结构
 */
public class WeiXinLogin {
    public String city;
    public String openid;
    public String nickname;
    public int sex;
    public String unionid;
    public String province;
    public String country;
    public String language;
    public String headimgurl;
}
