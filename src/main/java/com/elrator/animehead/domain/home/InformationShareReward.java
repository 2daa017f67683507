/*
 * Holds a share reward result with integral and rank names and pay and rank points, all as
 * strings.
 */
package com.elrator.animehead.domain.home;

public class InformationShareReward {

    public ShareRewardData data;
    public String info;
    public String response_code;

    public static class ShareRewardData {

        public String integral_name;
        public String rank_name;
        public String pay_point;
        public String rank_point;
    }
}
