/*
 * Carries a user id for a request URL along with the time and sign values produced by the base
 * class's getTime() and getSign().
 */
package com.elrator.animehead.domain.http.home;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class CheckNewMsgParamInfo extends MyBaseParamWithSignInfo {

    public CheckNewMsgParamInfo(String httpUrl, String use_id) {
        super(httpUrl);
        user_id = use_id;
    }

    public String user_id;
    /**
     * Field initializers run right after super(httpUrl) returns and before the constructor body,
     * so time and sign are computed while user_id is still null.
     */
    public String time = getTime();
    public String sign = getSign();
}
