/*
 * Signed request carrying just a user id: the one-argument constructor keeps the id read from
 * stored preferences, while the two-argument one replaces it with the caller's value.
 */
package com.elrator.animehead.domain.http;

import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class UserIdParamInfo extends MyBaseParamWithSignInfo {
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");

    public String time;

    public String sign;

    public UserIdParamInfo(String url) {
        super(url);
        this.time = getTime();
        this.sign = getSign();
    }

    public UserIdParamInfo(String url, String user_id) {
        super(url);
        this.user_id = user_id;
        this.time = getTime();
        this.sign = getSign();
    }
}
