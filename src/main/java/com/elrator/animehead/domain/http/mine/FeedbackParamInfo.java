/*
 * Carries feedback text plus the user id from shared preferences for a request URL, stamped with
 * time and sign.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class FeedbackParamInfo extends MyBaseParamWithSignInfo {

    public FeedbackParamInfo(String httpUrl, String content) {
        super(httpUrl);
        this.content = content;
    }

    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    ;
    public String content;
    /**
     * Set during field initialization, after user_id is read but before the constructor body
     * assigns content, so content is still null at this point.
     */
    public String time = getTime();
    public String sign = getSign();
}
