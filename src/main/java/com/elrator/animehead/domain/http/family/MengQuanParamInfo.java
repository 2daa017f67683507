/*
 * Signed request carrying one play_id; time and sign come from field initializers that run as soon
 * as super(url) returns.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class MengQuanParamInfo extends MyBaseParamWithSignInfo {
    public String time = getTime();

    public String sign = getSign();

    public String play_id;

    public MengQuanParamInfo(String url, String play_id) {
        super(url);
        this.play_id = play_id;
    }
}
