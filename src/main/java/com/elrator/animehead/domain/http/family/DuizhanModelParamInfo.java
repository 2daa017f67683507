/*
 * Signed request holding only page and num for paging; its time and sign are computed in field
 * initializers right after super(url) stores the path.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class DuizhanModelParamInfo extends MyBaseParamWithSignInfo {
    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    public DuizhanModelParamInfo(String url, int page, int num) {
        super(url);
        this.page = page;
        this.num = num;
    }
}
