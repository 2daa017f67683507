/*
 * Holds a message-list response: a response code, a count and a list of message records. Both
 * levels implement Serializable, so the whole object can be written out, for example into an
 * Android Bundle or Intent extra.
 */
package com.elrator.animehead.domain.im;

import java.io.Serializable;
import java.util.List;

public class SystemMessageInfo implements Serializable{


    /**
     * data : [{"content":"KD","create_time":"2017-03-06 13:27:46","id":"23","title":"碧死的时","update_time":"2017-03-06 13:27:46","state":"1","is_push":"1","push_time":"2017-03-06 13:27:46"}]
     * response_code : 1000
     * count : 1
     */

    public String response_code;
    public String count;
    public List<DataBean> data;

    /**
     * Must stay Serializable: Java serialization writes every element of data, and a
     * non-serializable element throws NotSerializableException.
     */
    public static class DataBean implements Serializable{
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
