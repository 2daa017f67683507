/*
 * Holds a paged request with user id, quan id, page and page size, and sets time and sign once all
 * four are stored.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class GetQuanCommentParamInfo extends MyBaseParamWithSignInfo {

    public GetQuanCommentParamInfo(String httpUrl, String user_id, String quan_id, int page, int num) {
        super(httpUrl);
        this.user_id = user_id;
        this.num = num;
        this.page = page;
        this.quan_id = quan_id;
        // Runs after all four constructor arguments are assigned, so getTime() and getSign() see a
        // fully populated object.
        time = getTime();
        sign = getSign();
    }

    public String user_id;
    public int num;
    public int page;
    public String quan_id;

    public String time;
    public String sign;

}
