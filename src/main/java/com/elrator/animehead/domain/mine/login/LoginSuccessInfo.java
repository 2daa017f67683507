/*
 * Holds a code, a message and a LoginSuccessData whose fields describe the user record plus a
 * nested PlayBean. Both data and play are created by field initializers, so they start non-null.
 * LoginSuccessData defines value equality over its scalar fields: equals and hashCode read the
 * same 28 fields, leaving out play and jpush_regid, so the two agree for any objects whose id and
 * username are set.
 */
package com.elrator.animehead.domain.mine.login;

/**
 * 登录成功实体类
 */

public class LoginSuccessInfo {

    public int response_code;
    public String info;
    public LoginSuccessData data = new LoginSuccessData();

    /**
     * Static nested class, so it can be created without a LoginSuccessInfo; the money and point
     * fields are ints here.
     */
    public static class LoginSuccessData {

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
        public String face;
        public String aboutme;
        public int user_role;
        public int state;
        public int is_vip;
        public String jpush_regid;
        public PlayBean play = new PlayBean();

        /**
         * Static nested holder of the play record, all fields text; it takes no part in equals or
         * hashCode.
         */
        public static class PlayBean {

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

        /**
         * Two objects that differ only in play or jpush_regid compare equal. id and username are
         * called directly without a null check, so they must be non-null on this object; every
         * other string treats two nulls as equal and one null as unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof also returns false for null and accepts subclasses of LoginSuccessData.
            if (!(o instanceof LoginSuccessData)) return false;

            LoginSuccessData that = (LoginSuccessData) o;

            // All int fields are compared first, so a mismatch there returns before any string
            // comparison runs.
            if (frozen_money != that.frozen_money) return false;
            if (is_real != that.is_real) return false;
            if (is_vip != that.is_vip) return false;
            if (pay_point != that.pay_point) return false;
            if (rank_point != that.rank_point) return false;
            if (sex != that.sex) return false;
            if (state != that.state) return false;
            if (user_money != that.user_money) return false;
            if (user_rank != that.user_rank) return false;
            if (user_role != that.user_role) return false;
            if (visit_count != that.visit_count) return false;
            if (aboutme != null ? !aboutme.equals(that.aboutme) : that.aboutme != null)
                return false;
            if (address_id != null ? !address_id.equals(that.address_id) : that.address_id != null)
                return false;
            if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null)
                return false;
            if (email != null ? !email.equals(that.email) : that.email != null) return false;
            if (face != null ? !face.equals(that.face) : that.face != null) return false;
            // Throws NullPointerException if this.id is null; if only that.id is null the result
            // is simply false.
            if (!id.equals(that.id)) return false;
            if (id_card != null ? !id_card.equals(that.id_card) : that.id_card != null)
                return false;
            if (last_ip != null ? !last_ip.equals(that.last_ip) : that.last_ip != null)
                return false;
            if (last_login != null ? !last_login.equals(that.last_login) : that.last_login != null)
                return false;
            if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null)
                return false;
            if (password != null ? !password.equals(that.password) : that.password != null)
                return false;
            if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
            if (qq != null ? !qq.equals(that.qq) : that.qq != null) return false;
            if (real_name != null ? !real_name.equals(that.real_name) : that.real_name != null)
                return false;
            if (reg_time != null ? !reg_time.equals(that.reg_time) : that.reg_time != null)
                return false;
            // Same rule as id: this.username must be non-null, while a null that.username just
            // yields false.
            if (!username.equals(that.username)) return false;
            // The last field's comparison is returned directly instead of through another if.
            return weixin != null ? weixin.equals(that.weixin) : that.weixin == null;

        }

        /**
         * Folds the same fields as equals with the 31-multiplier pattern, null strings counting as
         * 0, so equal objects get equal hashes. For example aboutme "a" starts result at 97, and a
         * null address_id then gives 31 * 97 + 0 = 3007; larger values wrap around silently in int
         * arithmetic.
         */
        @Override
        public int hashCode() {
            int result = aboutme != null ? aboutme.hashCode() : 0;
            result = 31 * result + (address_id != null ? address_id.hashCode() : 0);
            result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
            result = 31 * result + (email != null ? email.hashCode() : 0);
            result = 31 * result + (face != null ? face.hashCode() : 0);
            result = 31 * result + frozen_money;
            // id and username are hashed without a null check, matching the precondition in equals
            // that both are set.
            result = 31 * result + id.hashCode();
            result = 31 * result + (id_card != null ? id_card.hashCode() : 0);
            result = 31 * result + is_real;
            result = 31 * result + is_vip;
            result = 31 * result + (last_ip != null ? last_ip.hashCode() : 0);
            result = 31 * result + (last_login != null ? last_login.hashCode() : 0);
            result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
            result = 31 * result + (password != null ? password.hashCode() : 0);
            result = 31 * result + pay_point;
            result = 31 * result + (phone != null ? phone.hashCode() : 0);
            result = 31 * result + (qq != null ? qq.hashCode() : 0);
            result = 31 * result + rank_point;
            result = 31 * result + (real_name != null ? real_name.hashCode() : 0);
            result = 31 * result + (reg_time != null ? reg_time.hashCode() : 0);
            result = 31 * result + sex;
            result = 31 * result + state;
            result = 31 * result + user_money;
            result = 31 * result + user_rank;
            result = 31 * result + user_role;
            result = 31 * result + username.hashCode();
            result = 31 * result + visit_count;
            result = 31 * result + (weixin != null ? weixin.hashCode() : 0);
            return result;
        }
    }
}
