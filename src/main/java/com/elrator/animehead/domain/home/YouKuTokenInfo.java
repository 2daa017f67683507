/*
 * Holds an access token, its type, a refresh token and timing fields.
 */
package com.elrator.animehead.domain.home;

public class YouKuTokenInfo {

    public YouKuTokenData data;
    public String info;
    public String response_code;

    public static class YouKuTokenData {

        public String access_token;
        public String token_type;
        /**
         * Kept as a string, while exp_time and eff_time are ints.
         */
        public String expires_in;
        public String refresh_token;
        public int exp_time;
        public int eff_time;
    }
}
