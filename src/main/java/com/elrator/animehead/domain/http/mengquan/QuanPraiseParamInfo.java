/*
 * Carries a praise request for a comment or reply. The user id is read from shared preferences,
 * and time and sign come from the base class.
 */
package com.elrator.animehead.domain.http.mengquan;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class QuanPraiseParamInfo extends MyBaseParamWithSignInfo {

    public QuanPraiseParamInfo(String httpUrl, String comment_id, String reply_id) {
        super(httpUrl);
        this.comment_id = comment_id;
        this.reply_id = reply_id;
    }

    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    public String comment_id;
    public String reply_id;
    /**
     * Initializers run in textual order (user_id first, then time, then sign), all before the
     * constructor body assigns comment_id and reply_id.
     */
    public String time = getTime();
    public String sign = getSign();
}
