/*
 * Small result value pairing a partner type with a message and, where one is given, a nickname.
 */
package com.elrator.animehead.domain.mine.account;

/**
 * 第三方应用绑定已有账户的返回结果
 */
public class ThirdBindResult {
    public int partner_type;
    public String info;
    public String nickname;

    public ThirdBindResult(int partner_type, String info, String nickname) {
        super();
        this.partner_type = partner_type;
        this.info = info;
        this.nickname = nickname;
    }

    /**
     * Leaves nickname null, so code reading nickname from an object built this way must expect
     * null.
     */
    public ThirdBindResult(int partner_type, String info) {
        super();
        this.partner_type = partner_type;
        this.info = info;
    }
}
