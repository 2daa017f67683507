package com.elrator.animehead.domain.family;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 萌塔主界面的接口数据
 */
public class FamilyInfo implements Serializable{


    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * count : 27
     */

    public String response_code;
    /**
     * count arrives as a string here, but as an int in AdoptInfo.
     */
    public String count;
    public List<DataBean> data = new ArrayList<>();

    /**
     * Must stay Serializable along with every field type, because the enclosing list holds these.
     */
    public static class DataBean implements Serializable{
        /**
         * id : 35
         * user_id : null
         * family_id : 1
         * play_name : 会PS
         * play_desc : 坚持每天更新！
         * is_hot : 1
         * sort : 46
         * state : 3
         * create_time : 1473491274
         * get_time : 1463153062
         * family_name : 要虐猫
         * point_share : 4
         * point_sign : 5
         * point_comment : 6
         * point_praise : 7
         * point_quan : 8
         * cd_share : 9
         * cd_sign : 10
         * cd_comment : 11
         * cd_praise : 12
         * cd_quan : 13
         * cd_rank : 86400
         * family_desc : 不吐毛球的猫不是好猫啊
         * sort : 2
         * is_recommend : 1
         * create_time : 1443790665
         * state : 4
         */

        public String id;
        public String family_id;
        public String play_cover;
        public String play_name;
        public String play_desc;
        public String sort;
        public String state;
        public String create_time;
        public String get_time;
        public String family_name;
        public String cd_share;
        public String cd_sign;
        public String cd_comment;
        public String cd_praise;
        public String cd_quan;
        public String family_cover;
        /**
         * recommendName and recommendType are not in the sample payload; if the reply omits them
         * they keep their defaults.
         */
        public String recommendName;
        public long recommendType;

        public String cd_rank;

        public String family_desc;
        public int is_recommend;
        public int play_count;

        /**
         * The sample shows user_id as null; it stays a string so null passes through.
         */
        public String user_id;
    }
}
