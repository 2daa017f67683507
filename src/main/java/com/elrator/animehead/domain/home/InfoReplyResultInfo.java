/*
 * Holds a reply result: info text, a response code and a data block.
 */
package com.elrator.animehead.domain.home;

public class InfoReplyResultInfo {

    public DataBean data;
    public String info;
    public String response_code;

    public static class DataBean {

        /**
         * A second response_code, separate from the outer one.
         */
        public String response_code;
        public String new_id;
    }
}
