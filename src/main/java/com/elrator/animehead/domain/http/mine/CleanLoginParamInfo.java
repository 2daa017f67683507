/*
 * Carries a reg_id plus the stored user id for a request URL, stamped with time and sign from the
 * base class when the object is built.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class CleanLoginParamInfo extends MyBaseParamWithSignInfo {

    public CleanLoginParamInfo(String httpUrl, String reg_id) {
        super(httpUrl);
        this.reg_id = reg_id;
    }

    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    ;
    public String reg_id;
    /**
     * Evaluated during field initialization, after user_id is read from preferences but before the
     * constructor body stores reg_id.
     */
    public String time = getTime();
    public String sign = getSign();

}
