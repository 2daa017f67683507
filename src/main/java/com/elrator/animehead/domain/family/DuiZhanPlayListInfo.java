/*
 * Response holder for the list of plays available for a fight. Each entry carries the play's
 * identity and family, an attr block with per-action point values and cd fields, a complete block
 * with progress figures, and a contribute block with thresholds and points per action. The same
 * actions (share, sign, comment, praise, quan, rank) recur in all three blocks under different
 * field names. Each entry also holds a lingyangState, which the sample response does not list,
 * starting at 0.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取对战的玩法列表
 */
public class DuiZhanPlayListInfo {


    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * count : 2
     */

    public String response_code;
    /**
     * count is a String here, while some sibling holders use int; parse it before using it as a
     * number.
     */
    public String count;
    /**
     * Initialized empty, so a new holder has a usable list before any data is assigned.
     */
    public List<DataBean> data = new ArrayList<>();

    /**
     * One play. play_id is this entry's own field; attr.id is a separate field inside the nested
     * block.
     */
    public static class DataBean {

        /**
         * 灵漾状态
         */
        public int lingyangState = 0;

        /**
         * user_id : 1034
         * family_id : 32
         * play_name : 美食的追寻
         * play_desc : 美食多少人的梦想
         * create_time : 1473819039
         * have_from : 已领取
         * family_name : 扫地友
         * complete : {"share":0,"share_complete":0,"sign":0,"sign_complete":0,"comment":0,"comment_complete":0,"praise":0,"praise_complete":0,"quan":0,"quan_complete":0,"rank":0,"rank_complete":0,"total":0}
         * contribute : {"share_value":1,"share_point":1,"sign_value":1,"sign_point":1,"comment_value":1,"comment_point":1,"praise_value":1,"praise_point":1,"quan_value":1,"quan_point":1,"rank_value":"1"}
         */

        public String play_id;
        public String user_id;
        public String family_id;
        public String play_cover;
        public String play_name;
        public String play_desc;
        public String create_time;
        /**
         * attr, complete and contribute have no initializer, so they stay null until assigned;
         * check them before reading their fields.
         */
        public AttrBean attr;
        public String have_from;
        public String family_name;
        public CompleteBean complete;
        public ContributeBean contribute;

        /**
         * Per-action settings: the point_* fields are ints, while the cd_* fields and the id-like
         * fields are Strings, so cd values must be parsed before any arithmetic.
         */
        public static class AttrBean {
            /**
             * id : 560
             * user_id : 0
             * family_id : 32
             * play_name : 美食的追寻
             * play_desc : 美食多少人的梦想
             * state : 4
             * sort : 0
             * is_hot : 1
             * create_time : 1473835503
             * get_time : 1465206111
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
             */

            public String id;
            public String user_id;
            public String family_id;
            public String play_cover;
            public String play_name;
            public String play_desc;
            public String state;
            public String sort;
            public String is_hot;
            public String create_time;
            public String get_time;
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
            /**
             * cd_rank has no matching point field in this block; the rank threshold lives in
             * contribute.rank_value.
             */
            public String cd_rank;
        }

        /**
         * Progress per action as doubles, a raw figure and a *_complete figure for each action
         * plus total; unset fields read 0.0, and whole numbers need formatting if shown without a
         * decimal part.
         */
        public static class CompleteBean {
            /**
             * share : 0
             * share_complete : 0
             * sign : 0
             * sign_complete : 0
             * comment : 0
             * comment_complete : 0
             * praise : 0
             * praise_complete : 0
             * quan : 0
             * quan_complete : 0
             * rank : 0
             * rank_complete : 0
             * total : 0
             */

            public double share;
            public double share_complete;
            public double sign;
            public double sign_complete;
            public double comment;
            public double comment_complete;
            public double praise;
            public double praise_complete;
            public double quan;
            public double quan_complete;
            public double rank;
            public double rank_complete;
            public double total;
        }

        /**
         * Pairs a threshold (*_value) with a contribution point (*_point) for each action, as the
         * note describes. All are ints here, whereas FamilyDetailInfo keeps the same keys as
         * doubles; rank_value is a String and has no paired point field.
         */
        public static class ContributeBean {
            /**
             * share_value : 1             分享数量阈值
             * share_point : 1             分享贡献点i
             * sign_value : 1              签到数量阈值
             * sign_point : 1              签到贡献点i
             * comment_value : 1           评论数量阈值
             * comment_point : 1           评论贡献点i
             * praise_value : 1            赞数量阈值
             * praise_point : 1            赞 贡献点i
             * quan_value : 1              让人数量阈值
             * quan_point : 1              让人贡献点i
             * rank_value : 1              排行数量阈值
             */

            public int share_value;
            public int share_point;
            public int sign_value;
            public int sign_point;
            public int comment_value;
            public int comment_point;
            public int praise_value;
            public int praise_point;
            public int quan_value;
            public int quan_point;
            public String rank_value;
        }
    }
}
