/*
 * Holds a code, a message and a RegisterSuccessData with the registered user's record; data starts
 * non-null through its field initializer.
 */
package com.elrator.animehead.domain.mine.login;

/**
 * 注册成功实体类
 */

public class RegisterSuccessInfo {

    public int response_code;
    public String info;
    public RegisterSuccessData data = new RegisterSuccessData();

    /**
     * Non-static inner class, so each instance needs an enclosing RegisterSuccessInfo. It carries
     * the same user fields as LoginSuccessData minus face, jpush_regid and play, and defines no
     * equals or hashCode, so comparison is by identity.
     */
    public class RegisterSuccessData {

        public String id;
        public String username;
        public String nickname;
        public String phone;
        public String qq;
        public String password;
        public int sex;
        public String email;
        public String birthday;
        public int user_rank;
        public int pay_point;
        public int rank_point;
        public String address_id;
        public String reg_time;
        public int visit_count;
        public String last_ip;
        public String last_login;
        public String weixin;
        public String id_card;
        public String real_name;
        public int is_real;
        public int frozen_money;
        public int user_money;
        public String aboutme;
        public int user_role;
        public int state;
        public int is_vip;

    }
}
