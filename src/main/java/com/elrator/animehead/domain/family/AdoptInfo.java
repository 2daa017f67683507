/*
 * Response holder for a list of users: an int count plus entries with profile fields and a
 * play_number kept as text.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取灵漾的人
 */
public class AdoptInfo {


    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * count : 1
     */

    public String response_code;
    public int count;
    /**
     * Initialized empty, so a freshly constructed holder has a non-null list before any data is
     * filled in.
     */
    public List<DataBean> data = new ArrayList<>();


    public static class DataBean {
        /**
         * user_id : 1
         * aboutme : 2222
         * play_number : 3
         */

        public String user_id;
        public String username;
        public String nickname;
        public String aboutme;
        public String face;
        public String play_number;
    }
}
