/*
 * Builds the sign-in request parameters: the stored user id, a time and a sign, all filled in when
 * the object is constructed.
 */
package com.elrator.animehead.domain.http.sign;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class SignParamInfo extends MyBaseParamWithSignInfo {
    //签到
    public String user_id=(String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    public String time=getTime();
    /**
     * Field initializers run after super(url) returns and in declaration order, so user_id and
     * time are already set when getSign runs.
     */
    public String sign=getSign();

    public SignParamInfo(String url) {
        super(url);
    }
}
