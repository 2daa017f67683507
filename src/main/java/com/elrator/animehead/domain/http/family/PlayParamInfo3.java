/*
 * Signed paged request with play_name and a caller-given user_id; the constructor takes user_id
 * before page and num, and time and sign are set by initializers after super(url).
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class PlayParamInfo3 extends MyBaseParamWithSignInfo {
    public String play_name;

    public String family_id;

    public String user_id;

    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    public PlayParamInfo3(String url, String play_name, String user_id, int page, int num) {
        super(url);
        this.play_name = play_name;
        this.page = page;
        this.num = num;
        this.user_id = user_id;
    }
}
