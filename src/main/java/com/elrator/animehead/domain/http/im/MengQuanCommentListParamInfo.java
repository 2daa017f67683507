/*
 * Describes a paged list request with a page number and page size. The user id comes from shared
 * preferences, and time and sign are computed last in the constructor.
 */
package com.elrator.animehead.domain.http.im;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class MengQuanCommentListParamInfo extends MyBaseParamWithSignInfo {

    public MengQuanCommentListParamInfo(String httpUrl, int page, int num) {
        super(httpUrl);
        this.page = page;
        this.num = num;
        // Runs after page and num are set and after the user_id field initializer, so every field
        // is in place before getTime() and getSign() are called.
        time = getTime();
        sign = getSign();
    }

    public int page;
    public int num;
    /**
     * Read from preferences with key "user_id" and "" as the third argument; the String cast fails
     * with ClassCastException on a non-String value.
     */
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    public String time;
    public String sign;
}
