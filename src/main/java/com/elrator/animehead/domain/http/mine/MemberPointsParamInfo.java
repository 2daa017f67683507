/*
 * Builds a request for a URL with a user id that defaults to the value in shared preferences or is
 * supplied by the caller. It is stamped with time and sign.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class MemberPointsParamInfo extends MyBaseParamWithSignInfo {

    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    ;
    public String time = getTime();
    public String sign = getSign();

    public MemberPointsParamInfo(String httpUrl) {
        super(httpUrl);
    }

    public MemberPointsParamInfo(String httpUrl, String user_id) {
        super(httpUrl);
        // The preference lookup and the time and sign initializers have already run by now, so
        // this overwrites only user_id and leaves time and sign as they were.
        this.user_id = user_id;
    }
}
