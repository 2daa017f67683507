/*
 * Holds a list of plays. Each entry is split into an attribute block, a contribution breakdown, a
 * completion breakdown and an adopted flag. The nested types share field names with those in
 * PlayListInfo but are separate classes, so moving values between them needs a field-by-field
 * copy.
 */
package com.elrator.animehead.domain.family;

import java.util.List;

public class WaitLingyangInfo {

    public String response_code;
    public String count;
    /**
     * Not initialized, so it is null until assigned.
     */
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String play_name;
        public String family_name;
        public String play_cover;
        public AttrBean attr;
        public ContributeBean contribute;
        public CompleteBean complete;
        /**
         * Set on the client when this user adopts the play from the list; not in the response.
         */
        public boolean adopted;


        public static class CompleteBean {
            public double praise_complete;
            public double comment_complete;
            public double share_complete;
            public double rank_complete;
            public double sign_complete;
            public double quan_complete;
            /**
             * Sits beside the six per-category completion values; nothing in this class computes
             * it from them.
             */
            public double total;
        }

        public static class ContributeBean {
            public double praise_point;
            public double comment_point;
            public double share_point;
            /**
             * The only string in this block; every other contribution figure is a double.
             */
            public String rank_value;
            public double sign_point;
            public double quan_point;
            public double praise_value;
            public double comment_value;
            public double share_value;
            public double quan_value;
            public double sign_value;
        }

        public static class AttrBean {
            public String id;
            public String family_id;
            public String play_cover;
            public String play_desc;
            public String user_id;
            public String state;
            public String get_time;
            public String is_hot;
            public String create_time;
            public String play_name;

            public String sort;
            public String cd_praise;
            public String cd_comment;
            public String cd_share;
            public String cd_rank;
            public String cd_sign;
            public String cd_quan;
            /**
             * These point_ doubles sit beside the string cd_ fields for the same categories, so
             * only the point_ values can be used in arithmetic without parsing.
             */
            public double point_praise;
            public double point_comment;
            public double point_share;
            public double point_sign;
            public double point_quan;
        }

    }
}
