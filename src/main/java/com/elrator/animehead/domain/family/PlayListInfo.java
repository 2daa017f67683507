/*
 * Holds a list of play records as plain public-field holders with no logic. Each record carries
 * its own settings fields, a per-category contribution breakdown and per-category completion
 * values. Counts and the cd_ fields are kept as strings, user_id is a long, and the contribution
 * and completion figures are doubles.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.List;

public class PlayListInfo {

    public String response_code;
    public String count;
    /**
     * Starts as an empty list, so iterating it before it is filled yields nothing instead of
     * throwing, as long as it is not later set to null.
     */
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        public String id;
        public String family_id;
        public String play_cover;
        public String play_desc;
        public long user_id;
        public String state;
        public String get_time;
        public String is_hot;
        public String create_time;
        public String family_name;
        public String play_name;
        public String sort;

        public String cd_praise;
        public String cd_comment;
        public String cd_share;
        public String cd_rank;
        public String cd_sign;
        public String cd_quan;

        public ContributeBean contribute;
        public CompleteBean complete;

        /**
         * Starts at 0 for every new record.
         */
        public int lingyangState = 0 ;
        public static class ContributeBean {
            public double praise_point;
            public double comment_point;
            public double share_point;
            public double sign_point;
            public double quan_point;

            public String rank_value;
            /**
             * Each category has a _point and a _value double, except rank, which has only
             * rank_value and keeps it as a string.
             */
            public double praise_value;
            public double comment_value;
            public double share_value;
            public double quan_value;
            public double sign_value;
        }

        public static class CompleteBean {
            public double praise_complete;
            public double comment_complete;
            public double share_complete;
            public double rank_complete;
            public double sign_complete;
            public double quan_complete;
            public double total;
        }

    }



}
