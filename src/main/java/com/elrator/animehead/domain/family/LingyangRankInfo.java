/*
 * Response holder for an adoption ranking: an int count plus entries with profile fields and
 * play_number as a String.
 */
package com.elrator.animehead.domain.family;

import java.util.ArrayList;
import java.util.List;

public class LingyangRankInfo {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * count : 12
     */

    public String response_code;
    public int count;
    /**
     * Same entry shape as AdoptInfo.DataBean, but a separate class.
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
