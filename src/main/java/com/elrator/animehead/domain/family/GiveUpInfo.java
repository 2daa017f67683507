/*
 * Response holder for giving up an adoption: an int code, info text and an eagerly created data
 * block with user and play ids.
 */
package com.elrator.animehead.domain.family;

/**
 * 封装了放弃灵漾的数据
 */

public class GiveUpInfo {

    /**
     * data : {"user_id":"","play_id":""}
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     */

    public DataBean data = new DataBean();
    public int response_code;
    public String info;

    public static class DataBean {
        /**
         * user_id :
         * play_id :
         */

        public String user_id;
        public String play_id;
    }
}
