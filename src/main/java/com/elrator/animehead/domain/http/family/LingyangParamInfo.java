/*
 * Signed request pairing the stored user's id, read from preferences at construction, with a
 * caller-given play_id; time and sign are initialized after super(url) and before play_id is set.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class LingyangParamInfo extends MyBaseParamWithSignInfo {
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");

    public String time = getTime();

    public String sign = getSign();

    public String play_id;

    public LingyangParamInfo(String url, String play_id) {
        super(url);
        this.play_id = play_id;
    }
}
