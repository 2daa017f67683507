/*
 * Signed request with page and num paging only; field initializers give it time and sign after
 * super(url) has stored the path they depend on.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class LingYangRankParamInfo extends MyBaseParamWithSignInfo {
    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    public LingYangRankParamInfo(String url, int page, int num) {
        super(url);
        this.page = page;
        this.num = num;
    }
}
