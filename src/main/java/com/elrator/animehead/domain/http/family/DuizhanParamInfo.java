/*
 * Signed request with three caller-supplied strings, the last being play_id; time and sign are
 * computed by field initializers after super(url), so the signature depends only on the path and
 * timestamp.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class DuizhanParamInfo extends MyBaseParamWithSignInfo {

    public String attacker;

    public String defender;

    public String play_id;

    public String time = getTime();

    public String sign = getSign();

    public DuizhanParamInfo(String url, String attacker, String defender, String play_id) {
        super(url);
        this.attacker = attacker;
        this.defender = defender;
        this.play_id = play_id;
    }
}
