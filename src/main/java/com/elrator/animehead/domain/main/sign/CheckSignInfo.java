/*
 * Holds a sign-in status response: continuous is an int count, while increase is a String even
 * though the sample shows a number.
 */
package com.elrator.animehead.domain.main.sign;

public class CheckSignInfo {

    /**
     * data : {"continuous":5,"increase":3}
     * response_code : 1000
     * info : 请求成功!
     */

    public CheckSignData data;
    public int response_code;
    public String info;

    public static class CheckSignData {
        /**
         * continuous : 5
         * increase : 3
         */

        public int continuous;
        public String increase;
    }
}
