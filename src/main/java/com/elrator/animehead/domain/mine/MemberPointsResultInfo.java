/*
 * Holds a result code, a message and a points summary in data; data has no initializer, so it
 * stays null until something assigns it.
 */
package com.elrator.animehead.domain.mine;

/**
 * 会员积分域实体类
 */
public class MemberPointsResultInfo {
    public String response_code;
    public String info;
    public MemberPointsData data;

    public static class MemberPointsData {
        public String integral_name;
        public String rank;
        public String rank_name;
        public String pay_point;
        public String rank_point;
        /**
         * rank_complete and rank_total are doubles while the other point and rank values are kept
         * as text, so arithmetic on those needs parsing first.
         */
        public double rank_complete;
        public String next_rank;
        public double rank_total;
    }
}
