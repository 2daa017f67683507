/*
 * Signed request whose constructor takes only the path; time and sign are computed by initializers
 * after super(url).
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class PlayParamInfo2 extends MyBaseParamWithSignInfo {
    public String is_hot;

    public String time = getTime();

    public String sign = getSign();

    public PlayParamInfo2(String url) {
        super(url);
    }
}
