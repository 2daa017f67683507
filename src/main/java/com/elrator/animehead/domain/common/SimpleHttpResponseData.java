/*
 * Response holder whose nested data carries its own response_code. Both codes are Strings, so
 * compare them as text or parse them before matching int constants.
 */
package com.elrator.animehead.domain.common;

public class SimpleHttpResponseData {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * data : {"response_code":"2"}
     */

    public String response_code;
    public String info;
    public DataBean data;

    public static class DataBean {
        /**
         * 0         没收藏
         * 2         已经收藏
         */
        public String response_code;
    }
}
