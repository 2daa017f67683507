/*
 * Groups a partner type, an openid and profile values (nickname, sex, location, face) as strings;
 * it is Serializable and every field is a String, so instances can go through Java serialization
 * whole.
 */
package com.elrator.animehead.domain.mine.login;

import java.io.Serializable;

/**
 * 快速注册参数类
 */
public class QuickRegisterParamInfo implements Serializable {
    public String partner_type;
    public String openid;
    public String nickname;
    public String sex;
    public String country;
    public String province;
    public String city;
    public String face;

    /**
     * Leaves every field null, for code that fills fields one by one.
     */
    public QuickRegisterParamInfo() {
    }

    /**
     * Arguments are assigned in declaration order, with country before province and city; all are
     * strings, so a swapped pair still compiles.
     */
    public QuickRegisterParamInfo(String partner_type, String openid,
                                  String nickname, String sex, String country, String province, String city,
                                  String face) {
        super();
        this.partner_type = partner_type;
        this.openid = openid;
        this.nickname = nickname;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
        this.face = face;
    }
}
