/*
 * Holds paging values (page and num) for a request URL, then stamps it with time and sign computed
 * in the constructor.
 */
package com.elrator.animehead.domain.http.im;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class SystemMsgListParamInfo extends MyBaseParamWithSignInfo {

    public SystemMsgListParamInfo(String httpUrl, int page, int num) {
        super(httpUrl);
        this.page = page;
        this.num = num;
        // Called after page and num are assigned, so the object holds its paging values before
        // getTime() and getSign() run.
        time = getTime();
        sign = getSign();
    }

    public int page;
    public int num;
    public String time;
    public String sign;
}
