/*
 * Signed request for one aid on behalf of the stored user; initializers run in declaration order
 * after super(url), reading user_id from preferences, then time and sign, before aid is assigned.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class FightDetailParamInfo extends MyBaseParamWithSignInfo {
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");

    public String time = getTime();

    public String sign = getSign();

    public String aid;

    public FightDetailParamInfo(String url, String aid) {
        super(url);
        this.aid = aid;
    }
}
