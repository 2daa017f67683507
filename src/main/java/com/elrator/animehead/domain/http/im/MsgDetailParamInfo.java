/*
 * Holds a message id for a request URL and stamps it with time and sign once the id is stored.
 */
package com.elrator.animehead.domain.http.im;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class MsgDetailParamInfo extends MyBaseParamWithSignInfo {

    public MsgDetailParamInfo(String httpUrl, String message_id) {
        super(httpUrl);
        this.message_id = message_id;
        // Placed after the message_id assignment, so the id is already set when getTime() and
        // getSign() run.
        time = getTime();
        sign = getSign();
    }

    public String message_id;
    public String time;
    public String sign;
}
