/*
 * Signed request carrying user_id and current_user, passed to the constructor in that order; time
 * and sign initializers run once super(url) returns, before either id is assigned.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class DuiZhanPlayListParamInfo extends MyBaseParamWithSignInfo {
    public String current_user;

    public String user_id;

    public String time = getTime();

    public String sign = getSign();

    public DuiZhanPlayListParamInfo(String url, String user_id, String current_user) {
        super(url);
        this.current_user = current_user;
        this.user_id = user_id;
    }
}
