/*
 * Response holder for one play's detail. It carries identity and family fields, per-action point_*
 * ints and cd_* Strings, the owner's user_id, and two nested blocks: complete for progress and
 * contribution for thresholds and points. The data block is created eagerly, while complete and
 * contribution start null. A lingYangState field, absent from the sample, starts at 0; by its
 * note, 0 allows check-in only and 1 also allows fighting.
 */
package com.elrator.animehead.domain.family;

/**
 * 玩法详情
 */
public class PlayDetailInfo {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     */
    public String response_code;
    public String info;
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * id : 504
         * family_id : 5
         * family_name : 文案工作者
         * play_name : 让媒体知道自己的存在
         * play_desc : 获得媒体的关注，岂不是美滋滋。
         * is_hot : 1   是不是热门玩法
         * sort : 14    排序字段，值越大，前端排序就越靠前
         * state :   4     状态 1草稿2审核不通过3审核通过4对战可打
         * create_time : 1458979522 创建时间
         * get_time : 0              领养时间
         * point_share : 1           贡献点
         * point_sign : 3
         * point_comment : 1
         * point_praise : 1
         * point_quan : 2
         * cd_share : 8620     CD时间
         * cd_sign : 86400
         * cd_comment : 1800
         * cd_praise : 1800
         * cd_quan : 2600
         * cd_rank : 86400
         * complte : {"share":"0","share_complte":"0","sign":"0","sign_complte":"0","comment":"0","comment_complte":"0","praise":"0","praise_complte":"0","quan":"0","quan_complte":"0","rank":"0","rank_complte":"0","total":"0"}
         * contribution : {"share_value":"1","share_point":"1","sign_value":"3","sign_point":"3","comment_value":"1","comment_point":"1","praise_value":"1","praise_point":"1","quan_value":"1","quan_point":"2","rank_value":"1"}
         */

        public String id;
        public String family_id;
        public String family_name;
        public String play_cover;
        public String play_name;
        public String play_desc;
        public String is_hot;
        /**
         * Larger values sort earlier per the note, but as text "9" compares greater than "14", so
         * parse to a number before ordering.
         */
        public String sort;
        /**
         * Arrives as text; the note lists values 1 to 4, with 4 meaning the play can be fought, so
         * compare with equals against "4" or parse it first.
         */
        public String state;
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
        public String cd_rank;
        public String user_id;
        /**
         * No initializer, so it is null until assigned; check it before reading progress figures
         * or thresholds.
         */
        public CompleteBean complete;
        /**
         * Named contribution here, while the other play holders name the same kind of block
         * contribute.
         */
        public ContributionBean contribution;

        /**
         * 0表示未领养，只打卡
         * 1表示领养，可以打卡，可以出去对战
         */
        public int lingYangState = 0;

        /**
         * Progress figures as doubles, a raw and a *_complete value for each action plus total;
         * unset fields read 0.0.
         */
        public static class CompleteBean {
            /**
             * share : 0
             * share_complte : 0
             * sign : 0
             * sign_complte : 0
             * comment : 0
             * comment_complte : 0
             * praise : 0
             * praise_complte : 0
             * quan : 0
             * quan_complte : 0
             * rank : 0
             * rank_complte : 0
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
         * Thresholds (*_value) are Strings here while points (*_point) are doubles, unlike the
         * other holders where both share one numeric type. Parse a threshold before comparing it
         * with a count; rank_value has no point partner.
         */
        public static class ContributionBean {
            /**
             * share_value : 1           分享次数阈值
             * share_point : 1           分享次数贡献点i
             * sign_value : 3            签到天数阈值
             * sign_point : 3            签到天数内贡献点i
             * comment_value : 1         评论阈值
             * comment_point : 1         评论贡献点i
             * praise_value : 1          赞阈值
             * praise_point : 1          赞贡献点i
             * quan_value : 1            让人阈值
             * quan_point : 2            让人贡献点i
             * rank_value : 1
             */

            public String share_value;
            public double share_point;
            public String sign_value;
            public double sign_point;
            public String comment_value;
            public double comment_point;
            public String praise_value;
            public double praise_point;
            public String quan_value;
            public double quan_point;
            public String rank_value;
        }
    }
}
