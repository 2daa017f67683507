/*
 * Holds a caller-supplied user id for a request URL, with time and sign taken from the base class.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class YunWangPushParamInfo extends MyBaseParamWithSignInfo {

    public YunWangPushParamInfo(String httpUrl, String user_id) {
        super(httpUrl);
        this.user_id = user_id;
    }

    public String user_id;
    /**
     * Computed before the constructor body stores user_id, so user_id is still null when getTime()
     * and getSign() run.
     */
    public String time = getTime();
    public String sign = getSign();
}
