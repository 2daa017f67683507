/*
 * Wraps a request URL with only the time and sign values from the base class helpers, computed
 * when the object is built.
 */
package com.elrator.animehead.domain.http.home;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class GetYouKuTokenParamInfo extends MyBaseParamWithSignInfo {

    public GetYouKuTokenParamInfo(String httpUrl) {
        super(httpUrl);
    }

    public String time = getTime();
    public String sign = getSign();
}
