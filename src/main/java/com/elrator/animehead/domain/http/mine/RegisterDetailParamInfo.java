/*
 * Carries the stored user id for a request URL, along with time and sign from the base class
 * helpers.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class RegisterDetailParamInfo extends MyBaseParamWithSignInfo {

    public RegisterDetailParamInfo(String httpUrl) {
        super(httpUrl);
    }

    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    /**
     * Field initializers run in textual order, so user_id is already read from preferences when
     * time and sign are computed.
     */
    public String time = getTime();
    public String sign = getSign();
}
