/*
 * Describes a paged list request with a page number and page size. The user id is read from shared
 * preferences, and time and sign are set last, inside the constructor.
 */
package com.elrator.animehead.domain.http.im;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class InfoCommentListParamInfo extends MyBaseParamWithSignInfo {

    public InfoCommentListParamInfo(String httpUrl, int page, int num) {
        super(httpUrl);
        this.page = page;
        this.num = num;
        // time and sign are computed in the body, after page and num are assigned and after the
        // user_id initializer has already run.
        time = getTime();
        sign = getSign();
    }

    public int page;
    public int num;
    /**
     * Looked up under key "user_id" with "" as the third argument, and cast to String, so any
     * other stored type throws ClassCastException.
     */
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    public String time;
    public String sign;
}
