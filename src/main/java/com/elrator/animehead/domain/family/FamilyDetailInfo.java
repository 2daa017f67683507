/*
 * Response holder for a family's detail page: the family's own fields plus its list of plays. Each
 * play carries identity and owner fields, a flat copy of the cd_* settings, and three nested
 * blocks: complete for progress, contribute for thresholds and points, and attr for the full
 * per-action settings. The data block and the play list are created eagerly, while the three
 * nested blocks start null. Each play also has a lingyangState starting at 0, which the sample
 * response does not list.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族详情界面数据信息
 */
public class FamilyDetailInfo {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     */

    public String response_code;
    public String info;
    /**
     * Created eagerly, so a new holder has a non-null data block before any response is applied.
     */
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * id : 29
         * family_name : 干物妹
         * family_desc : 最近火爆的动漫
         * sort : 14
         * is_recommend : 1
         * create_time : 1459839852
         * state : 4
         */

        public String id;
        public String family_name;
        public String family_cover;
        public String family_desc;
        /**
         * sort is text, so ordering by it needs parsing first: as text "9" compares greater than
         * "14".
         */
        public String sort;
        /**
         * A String flag here, while FamilyInfo keeps is_recommend as an int.
         */
        public String is_recommend;
        public String create_time;
        public String state;
        /**
         * Starts empty; an ArrayList keeps plays in the order they are added.
         */
        public List<PlayBean> play = new ArrayList<>();

        public static class PlayBean {
            /**
             * id : 631
             * family_id : 29
             * play_name : 做一个奇葩
             * play_desc : 我这个人很奇葩
             * sort : 3
             * state : 3
             * create_time : 1443696187
             * is_hot : 0
             * get_time : 1465448134
             * user_id : 3
             * complte : {"share":"0","share_complte":"0","sign":"0","sign_complte":"0","comment":"0","comment_complte":"0","praise":"0","praise_complte":"0","quan":"0","quan_complte":"0","rank":"0","rank_complte":"0","total":"0"}
             * contribution : {"share_value":1,"share_point":1,"sign_value":1,"sign_point":1,"comment_value":1,"comment_point":1,"praise_value":1,"praise_point":1,"quan_value":1,"quan_point":1,"rank_value":1}
             * point_share : 1
             * point_sign : 1
             * point_comment : 1
             * point_praise : 1
             * point_quan : 2
             * cd_share : 8620
             * cd_sign : 86400
             * cd_comment : 1800
             * cd_praise : 1800
             * cd_quan : 2600
             * cd_rank : 86400
             */
            public String id;
            public String family_id;
            public String play_cover;
            public String play_name;
            public String play_desc;
            public String sort;
            public String state;
            public String create_time;
            public String is_hot;
            public String get_time;
            public String username;
            public String face;
            /**
             * An int, while the other id fields in this class are Strings; comparing it with a
             * String id needs a conversion.
             */
            public int user_id;
            /**
             * complete, contribute and attr have no initializer and stay null until assigned;
             * check them before reading their fields.
             */
            public CompleteBean complete;
            public ContributeBean contribute;
            public AttrBean attr;
            /**
             * Play-level cd_* fields are separate from the cd_* set inside attr, so the two can
             * hold different values; read from one source consistently.
             */
            public String cd_comment;
            public String cd_praise;
            public String cd_quan;
            public String cd_rank;
            public String cd_share;
            public String cd_sign;
            /**
             * Separate from the enclosing block's family_name, so a play passed around on its own
             * still carries the name.
             */
            public String family_name;

            /**
             * 灵漾状态
             */
            public int lingyangState = 0;

            /**
             * Progress figures as doubles, one raw and one *_complete value per action plus total;
             * every field reads 0.0 until set.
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
             * Threshold (*_value) and contribution point (*_point) per action, held as doubles
             * here, while the play-list holder keeps them as ints; rank_value stays a String with
             * no paired point. The note allows negative points for actions that count against the
             * player, and a double holds those as well.
             */
            public static class ContributeBean {
                /**
                 * share_value : 1     分享次数阈值
                 * share_point : 1     分享次数贡献点i
                 * sign_value : 1       签到天数阈值
                 * sign_point : 1       签到天数贡献点i
                 * comment_value : 1      评论阈值
                 * comment_point : 1      评论贡献点i
                 * praise_value : 1      赞阈值
                 * praise_point : 1      赞贡献点i
                 * quan_value : 1       让人阈值
                 * quan_point : 1       让人贡献点i
                 * rank_value : 1        排行阈值
                 * <p/>
                 * 每天最多能参与一次排行榜，每天可以参与多次签到，每天只能参与一次分享，每条被评论和点赞的算贡献点为正的，每次让人算贡献点为负的，现在阈值都为正的贡献点，如果想要贡献点阈值设置为负的贡献点，则贡献点賽设置为负
                 */

                public double share_value;
                public double share_point;
                public double sign_value;
                public double sign_point;
                public double comment_value;
                public double comment_point;
                public double praise_value;
                public double praise_point;
                public double quan_value;
                public double quan_point;
                public String rank_value;
            }

            /**
             * Full per-action settings: point_* as doubles (ints in the other holders), with the
             * cd_* values, state, sort and is_hot as Strings. The note gives state values 1 to 4
             * and says a larger sort places a play earlier; both arrive as text, so parse them
             * before comparing.
             */
            public static class AttrBean {
                /**
                 * id : 605
                 * user_id : 65        用户id
                 * family_id : 37       家族ID
                 * play_name : 学习SEO
                 * play_desc : 学习网站排名和排名软件
                 * state : 3            状态：1草稿2审核不通过3审核通过4对战可打
                 * sort : 1         接口排序字段,数值越大,前端显示排序就越更靠前
                 * is_hot : 1           是不是热门的
                 * create_time : 1473486175                创建时间
                 * get_time : 1463631402                   领养时间
                 * point_share : 4    share 分享,sign 签到, comment 评论 ,praise 点赞 , quan 让人,
                 * point_sign : 5     贡献點
                 * point_comment : 7
                 * point_praise : 8
                 * point_quan : 9
                 * cd_share : 10      cd 时间
                 * cd_sign : 11
                 * cd_comment : 12
                 * cd_praise : 13
                 * cd_quan : 14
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
                public double point_share;
                public double point_sign;
                public double point_comment;
                public double point_praise;
                public double point_quan;
                public String cd_share;
                public String cd_sign;
                public String cd_comment;
                public String cd_praise;
                public String cd_quan;
                public String cd_rank;
            }
        }
    }
}
