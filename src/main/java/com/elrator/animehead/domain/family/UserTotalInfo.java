/*
 * Holds one user's profile as a single data object rather than a list, plus an embedded play
 * record. Every value, numeric ones included, is kept as a string. Callers comparing points or
 * money must parse these strings first, and an unset field is null rather than zero.
 */
package com.elrator.animehead.domain.family;

public class UserTotalInfo {

    public String response_code;
    public String info;
    /**
     * Not initialized, so it and its play field are null until assigned.
     */
    public DataBean data;

    public static class DataBean {
        public String id;
        public String username;
        public String nickname;
        public String user_rank;
        public String rank_point;
        public String pay_point;
        public String address_id;
        public String reg_time;
        public String last_login;
        public String last_ip;
        public String visit_count;
        public String user_role;
        public String is_vip;
        /**
         * The user record carries a play_id at the top level beside the play object, which has its
         * own separate id field; nothing in this class ties the two together.
         */
        public String play_id;
        public String aboutme;
        public String sex;
        public String birthday;
        public String qq;
        public String face;
        public String state;
        public String reg_ip;
        public String frozen_money;
        public String real_name;
        public String id_card;
        public String is_real;
        public String rank;
        public String weixin;
        public String un_change;
        public String jpush_regid;
        public String user_money;
        public String email;
        public String phone;
        public PlayBean play;

        /**
         * Has the same play fields as PlaySelectInfo.DataBean plus family_name, but it is a
         * separate type, so the two cannot be assigned to each other.
         */
        public static class PlayBean {
            public String family_id;
            public String play_cover;
            public String user_id;
            public String sort;
            public String is_hot;
            public String cd_praise;
            public String id;
            public String cd_comment;
            public String play_desc;
            public String cd_share;
            public String create_time;
            public String cd_rank;
            public String cd_quan;
            public String get_time;
            public String cd_sign;
            public String family_name;
            public String play_name;
            public String state;
        }
    }
}
