/*
 * Holds a quan_id for a request URL and computes time and sign in the constructor after storing
 * it.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class GetQuanAuthorParamInfo extends MyBaseParamWithSignInfo {

    public GetQuanAuthorParamInfo(String httpUrl, String quan_id) {
        super(httpUrl);
        this.quan_id = quan_id;
        // Follows the quan_id assignment, so the id is set before getTime() and getSign() are
        // called.
        time = getTime();
        sign = getSign();
    }

    public String quan_id;
    public String time;
    public String sign;
}
