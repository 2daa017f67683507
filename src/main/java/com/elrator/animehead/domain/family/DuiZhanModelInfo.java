/*
 * Response holder for a list of opponents. Each entry has profile fields, win and loss figures, a
 * win rate and a map of adopted plays keyed by string.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuiZhanModelInfo {


    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * count : 13
     */

    public String response_code;
    public int count;
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        /**
         * user_id : 1034
         * aboutme : 5
         * win_number : 0
         * lose_number : 6
         * win_rate : 0
         */

        public String user_id;
        public String username;
        public String nickname;
        public String aboutme;
        public String face;
        public String win_number;
        /**
         * 这里比较特殊，总是出现有大有小的
         */
        public int lose_number;
        public double win_rate;
        /**
         * Starts as an empty map, so a new entry can be read without a null check; entries are
         * looked up by key, not by position.
         */
        public Map<String, AdoptBean> adopt = new HashMap<>();

        public static class AdoptBean {
            /**
             * id : 510
             * play_name : 想要变强大
             */

            public String id;
            public String play_name;
            public String play_cover;
        }
    }
}
