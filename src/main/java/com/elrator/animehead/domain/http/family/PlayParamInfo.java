/*
 * Signed paged request with play_name, family_id and an int is_hot; time and sign are initialized
 * after super(url).
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class PlayParamInfo extends MyBaseParamWithSignInfo {
    public String play_name;

    public int is_hot;

    public String family_id;

    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    /**
     * The constructor takes family_id before is_hot, the reverse of the field order, so callers
     * must follow this parameter list.
     */
    public PlayParamInfo(String url, String play_name, String family_id, int is_hot, int page, int num) {
        super(url);
        this.play_name = play_name;
        this.is_hot = is_hot;
        this.family_id = family_id;
        this.page = page;
        this.num = num;
    }
}
