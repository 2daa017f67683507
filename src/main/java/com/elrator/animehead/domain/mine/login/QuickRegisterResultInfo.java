/*
 * Holds a code, a message and a QuickRegisterResultData describing the user record with a nested
 * PlayBean; data and play start non-null through field initializers. The outer class and both
 * nested classes implement Serializable and hold only strings, numbers and each other, so a whole
 * instance can be serialized, for example inside ThirdParamResultInfo.
 * OneKeyQuickRegisterResultInfo and CheckThirdLoginInfo extend it without adding members.
 */
package com.elrator.animehead.domain.mine.login;

import java.io.Serializable;

/**
 * 快速注册返回结果类
 */
public class QuickRegisterResultInfo implements Serializable {

    public int response_code;
    public String info;
    public QuickRegisterResultData data = new QuickRegisterResultData();

    /**
     * Static and Serializable; rank_point is a String and frozen_money and user_money are doubles
     * here, unlike the int fields of LoginSuccessData, so moving values between the two needs
     * conversion.
     */
    public static class QuickRegisterResultData implements Serializable{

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
        public String rank_point;
        public String address_id;
        public String reg_time;
        public int visit_count;
        public String last_ip;
        public String last_login;
        public String weixin;
        public String id_card;
        public String real_name;
        public int is_real;
        public double frozen_money;
        public double user_money;
        public String face;
        public String aboutme;
        public int user_role;
        public int state;
        public int is_vip;
        public PlayBean play = new PlayBean();

        /**
         * Must stay Serializable, since play is a field of a Serializable class and a
         * non-serializable value there would make serialization fail.
         */
        public static class PlayBean implements Serializable {

            public String id;
            public String play_name;
            public String play_desc;
            public String play_cover;
            public String family_name;
            public String family_id;
            public String user_id;
            public String get_time;
            public String cd_comment;
            public String cd_quan;
            public String cd_praise;
            public String cd_share;
            public String cd_rank;
            public String cd_sign;
            public String sort;
            public String is_hot;
            public String state;
            public String create_time;
        }
    }
}
