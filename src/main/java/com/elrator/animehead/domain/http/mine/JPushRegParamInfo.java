/*
 * Carries a registration id and user id for a request URL, with a fixed client_type and time and
 * sign from the base class.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class JPushRegParamInfo extends MyBaseParamWithSignInfo {

    public JPushRegParamInfo(String httpUrl, String reg_id, String user_id) {
        super(httpUrl);
        this.user_id = user_id;
        this.reg_id = reg_id;
    }

    public String user_id;
    public String reg_id;
    public String client_type = "2";
    /**
     * Field initializers run before the constructor body, so time and sign are taken before
     * user_id and reg_id are assigned.
     */
    public String time = getTime();
    public String sign = getSign();
}
