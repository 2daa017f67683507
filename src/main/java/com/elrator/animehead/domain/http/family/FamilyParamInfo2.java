/*
 * Signed request with no fields beyond time and sign, both set by initializers once super(url) has
 * stored the path.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class FamilyParamInfo2 extends MyBaseParamWithSignInfo {
    public String time = getTime();

    public String sign = getSign();

    public FamilyParamInfo2(String url) {
        super(url);
    }
}
