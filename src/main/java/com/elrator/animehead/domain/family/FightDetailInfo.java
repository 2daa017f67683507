/*
 * Response holder for one fight's details, delivered as a list. Each entry holds the attacker and
 * defender ids, names and faces, paired per-action counts, both scores, the winner and loser ids
 * with the winner's profile, and the play_id. Every field is a String, counts and scores included,
 * so any numeric work needs parsing first.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.List;

public class FightDetailInfo {
    /**
     * response_code : 9999
     */

    public String response_code;
    /**
     * Starts empty, so it is non-null on a new holder; the detail arrives as list entries rather
     * than a single object.
     */
    public List<DataBean> data = new ArrayList<>();

    /**
     * Same fields as FightRecordInfo.DataBean, but a distinct class, so a change to one is not
     * reflected in the other.
     */
    public static class DataBean {
        /**
         * id : 32
         * attacker : 1513
         * defender : 1034
         * attacker_sign : 1
         * defender_sign : 1
         * attacker_share : 0
         * defender_share : 0
         * attacker_comment : 0
         * defender_comment : 0
         * attacker_praise : 0
         * defender_praise : 0
         * attacker_quan : 0
         * defender_quan : 0
         * attacker_rank : 0
         * defender_rank : 0
         * attacker_score : 2.00
         * defender_score : 2.00
         * winer : 1513
         * loser : 1034
         * fight_desc : 没有偷懒，各种勤劳
         * defender_care : 15
         * random_number : 5
         * create_time : 1471500796
         * play_id : 624
         */

        public String id;
        public String attacker;
        public String defender;
        public String attacker_nickname;
        public String defender_nickname;
        public String attacker_username;
        public String defender_username;
        public String attacker_face;
        public String defender_face;
        public String attacker_sign;
        public String defender_sign;
        public String attacker_share;
        public String defender_share;
        public String attacker_comment;
        public String defender_comment;
        public String attacker_praise;
        public String defender_praise;
        public String attacker_quan;
        public String defender_quan;
        public String attacker_rank;
        public String defender_rank;
        /**
         * Scores are text such as the sample's 2.00; use a decimal parser, not an integer one, so
         * the fraction is kept.
         */
        public String attacker_score;
        public String defender_score;
        public String winer;
        public String loser;
        public String fight_desc;
        public String defender_care;
        public String random_number;
        public String create_time;
        public String winer_nickname;
        public String winer_username;
        public String winer_face;
        public String play_id;
    }
}
