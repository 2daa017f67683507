/*
 * Signed request sending a play_id with the stored user's id: user_id is read from preferences
 * under key "user_id", then time and sign are initialized, all before the constructor assigns
 * play_id.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class SetDefaultPlayParamInfo extends MyBaseParamWithSignInfo {
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");

    public String time = getTime();

    public String sign = getSign();

    public String play_id;

    public SetDefaultPlayParamInfo(String url, String play_id) {
        super(url);
        this.play_id = play_id;
    }
}
