/*
 * Response holder for a single fight result. It holds the attacker and defender ids with their
 * names and faces, paired per-action counts for both sides, both scores, the winner and loser ids
 * with the winner's profile, and a nested play describing the play fought over. The data block and
 * its play are created eagerly, so a fresh holder can be read through both levels without null
 * checks.
 */
package com.elrator.animehead.domain.family;

/**
 * 对战结果
 */
public class DuiZhanResultInfo {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     */

    public String response_code;
    public String info;
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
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
         */

        public int attacker;
        /**
         * Ids are ints here, while FightDetailInfo and FightRecordInfo keep the same keys as
         * Strings.
         */
        public int defender;
        public String attacker_nickname;
        public String defender_nickname;
        public String attacker_username;
        public String defender_username;
        public String attacker_face;
        public String defender_face;
        public int attacker_sign;
        public int defender_sign;
        public int attacker_share;
        public int defender_share;
        public int attacker_comment;
        public int defender_comment;
        public int attacker_praise;
        public int defender_praise;
        public int attacker_quan;
        public int defender_quan;
        /**
         * Rank counts are Strings, unlike the other per-action counts in this block, which are
         * ints.
         */
        public String attacker_rank;
        public String defender_rank;
        /**
         * 攻击者得分和被攻击得分
         */
        public int attacker_score;
        public int defender_score;
        /**
         * 胜利者和失败者的用户id
         */
        public int winer;
        public int loser;
        /**
         * 战况描述
         */
        public String fight_desc;
        public int defender_care;
        /**
         * 随机数
         */
        public int random_number;
        public int create_time;
        /**
         * Profile of the winner only; the loser's name and face come from whichever attacker_* or
         * defender_* fields belong to the loser id.
         */
        public String winer_nickname;
        public String winer_username;
        public String winer_face;
        /**
         * 玩法详情
         */
        public PlayBean play = new PlayBean();
        /**
         * Kept beside the play block, which has its own id field; the two are separate values.
         */
        public int play_id;

        /**
         * Same shape as the attr block in the play-list holder, plus family_name: point_* values
         * are ints and cd_* values are Strings.
         */
        public static class PlayBean {
            /**
             * id : 624
             * user_id : 1034
             * play_name : 攻读博士
             * play_desc : 攻读博士学位，提高自己的科研水平，使自己的收入翻好几番
             * is_hot : 1
             * sort : 4
             * state : 4
             * create_time : 1470891026
             * family_name : 学霸功成名就
             * family_id : 42
             * point_share : 1
             * point_sign : 1
             * point_comment : 1
             * point_praise : 1
             * point_quan : 1
             * cd_share : 86200
             * cd_sign : 86400
             * cd_comment : 1800
             * cd_praise : 1800
             * cd_quan : 1800
             * cd_rank : 86400
             * get_time : 1463722018
             */

            public String id;
            public String user_id;
            public String play_cover;
            public String play_name;
            public String play_desc;
            public String is_hot;
            public String sort;
            public String state;
            public String create_time;
            public String family_name;
            public String family_id;
            public int point_share;
            public int point_sign;
            public int point_comment;
            public int point_praise;
            public int point_quan;
            public String cd_share;
            public String cd_sign;
            public String cd_comment;
            public String cd_praise;
            public String cd_quan;
            public String cd_rank;
            public String get_time;
        }
    }
}
