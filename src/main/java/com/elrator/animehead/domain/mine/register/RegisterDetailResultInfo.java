/*
 * Reply with a string code, info text and a list of entries whose change_type, count and per are
 * strings.
 */
package com.elrator.animehead.domain.mine.register;

import java.util.List;

public class RegisterDetailResultInfo {
    public String response_code;
    public String info;
    /**
     * Has no initializer, so it is null until assigned.
     */
    public List<RegisterDetailResultData> data;

    public static class RegisterDetailResultData {
        public String change_type;
        public String count;
        public String per;
    }
}
