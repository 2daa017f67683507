/*
 * Signed paged request for a family_id and user_id with page and num; because getSign reads only
 * the path and a timestamp, none of these values affects the signature.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class FamilyDetailParamInfo extends MyBaseParamWithSignInfo {
    public String family_id;

    public String user_id;

    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    public FamilyDetailParamInfo(String url, String family_id, String user_id, int page, int num) {
        super(url);
        this.family_id = family_id;
        this.user_id = user_id;
        this.page = page;
        this.num = num;
    }
}
