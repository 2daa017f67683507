/*
 * Signed request for a play_id and a user_id, both supplied by the caller rather than read from
 * preferences; time and sign come from initializers after super(url).
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class PlayDetailParamInfo extends MyBaseParamWithSignInfo {
    public String play_id;

    public String user_id;

    public String time = getTime();

    public String sign = getSign();

    public PlayDetailParamInfo(String url, String play_id, String user_id) {
        super(url);
        this.play_id = play_id;
        this.user_id = user_id;
    }
}
