/*
 * Holds the response for one message: a response code, an info text and a single record with
 * title, content, state and push fields, all as Strings. The record has the same shape as the
 * entries in SystemMessageInfo but is a separate type.
 */
package com.elrator.animehead.domain.im;

public class MsgDetailInfo {

    /**
     * data : {"content":"KD","create_time":"2017-03-06 13:27:46","id":"23","title":"碧死的时","update_time":"2017-03-06 13:27:46","state":"1","is_push":"1","push_time":"2017-03-06 13:27:46"}
     * response_code : 1000
     * info : 请求成功!
     */

    public DataBean data;
    public String response_code;
    public String info;

    public static class DataBean {
        /**
         * content : KD
         * create_time : 2017-03-06 13:27:46
         * id : 23
         * title : 碧死的时
         * update_time : 2017-03-06 13:27:46
         * state : 1
         * is_push : 1
         * push_time : 2017-03-06 13:27:46
         */

        public String content;
        public String create_time;
        public String id;
        public String title;
        public String update_time;
        public String state;
        public String is_push;
        public String push_time;
    }
}
