/*
 * Signed paged request for a play_id on behalf of the stored user: user_id comes from preferences
 * under key "user_id", time and sign follow in declaration order, and the constructor then fills
 * play_id, page and num.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class FightRecordParamInfo extends MyBaseParamWithSignInfo {
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");

    public String time = getTime();

    public String sign = getSign();

    public String play_id;

    public int page;

    public int num;

    public FightRecordParamInfo(String url, String play_id, int page, int num) {
        super(url);
        this.play_id = play_id;
        this.page = page;
        this.num = num;
    }
}
