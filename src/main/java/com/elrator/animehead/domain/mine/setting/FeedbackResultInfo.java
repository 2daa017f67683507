/*
 * Reply with a string code and info text. Its data holds new_id as a string and stays null until
 * set.
 */
package com.elrator.animehead.domain.mine.setting;

public class FeedbackResultInfo {
    public String response_code;
    public String info;
    public DataBean data;

    public static class DataBean {
        public String new_id;
    }
}
