/*
 * Reply holding a string code, info text and data with its own string code and an int new_id.
 */
package com.elrator.animehead.domain.mine.register;

public class JpushRegResultInfo {
    public String response_code;
    public String info;
    public JpushRegResultData data;

    public static class JpushRegResultData {
        public String response_code;
        public int new_id;
    }
}
