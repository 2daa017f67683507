/*
 * Signed paged request with a caller-given user_id plus page and num; time and sign are
 * initializers, evaluated after super(url) and before the constructor fills the other fields.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class WaitLingYangPlayParamInfo extends MyBaseParamWithSignInfo {
    public String user_id;

    public String time = getTime();

    public String sign = getSign();

    public int page;

    public int num;

    public WaitLingYangPlayParamInfo(String url, String user_id, int page, int num) {
        super(url);
        this.user_id = user_id;
        this.page = page;
        this.num = num;
    }
}
