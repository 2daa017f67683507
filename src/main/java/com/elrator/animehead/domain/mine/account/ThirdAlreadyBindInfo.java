/*
 * Holds a code, a message and a list with one ThirdAlreadyBindData per bound partner account; the
 * list starts empty rather than null.
 */
package com.elrator.animehead.domain.mine.account;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询已经绑定的第三方账户
 */
public class ThirdAlreadyBindInfo {
    public int response_code;
    public String info;
    public List<ThirdAlreadyBindData> data = new ArrayList<>();

    /**
     * Non-static inner class, so each entry can only be created with an enclosing
     * ThirdAlreadyBindInfo; partner_type is an int here while sex is kept as text.
     */
    public class ThirdAlreadyBindData {
        public String user_id;
        public int partner_type;
        public String openid;
        public String create_time;
        public String nickname;
        public String sex;
        public String province;
        public String city;
        public String country;
    }
}
