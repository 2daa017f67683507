/*
 * Signed paged request with page and num; time and sign are field initializers, so they run after
 * super(url) has set the path that getSign needs.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class AdoptParamInfo extends MyBaseParamWithSignInfo {
    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    public AdoptParamInfo(String url, int page, int num) {
        super(url);
        this.page = page;
        this.num = num;
    }
}
