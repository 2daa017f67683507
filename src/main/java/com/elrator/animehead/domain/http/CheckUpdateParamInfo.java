/*
 * Signed check-update request holding the channel code and a client_type fixed at 1; time and sign
 * are filled in the constructor after super(url) has stored the path.
 */
package com.elrator.animehead.domain.http;

public class CheckUpdateParamInfo extends MyBaseParamWithSignInfo {
    //渠道码
    public String chan_code;

    public int client_type = 1;

    public String time;

    public String sign;

    public CheckUpdateParamInfo(String url, String chan_code) {
        super(url);
        this.chan_code = chan_code;
        this.time = getTime();
        this.sign = getSign();
    }
}
