/*
 * Flat holder for a QQ user profile in which every value, including gender, level and the vip
 * flags, is a String, so numeric or yes/no checks need parsing or string comparison.
 */
package com.elrator.animehead.domain.mine.login.thirdParty;

/**
 * qq登录的数据结构
 */
public class QQLogin {
    public String msg;
    public String gender;
    public String is_yellow_vip;
    public String screen_name;
    public String city;
    public String yellow_vip_level;
    public String openid;
    public String province;
    public String level;
    public String is_yellow_year_vip;
    public String vip;
    public String profile_image_url;
}
