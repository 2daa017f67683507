/*
 * Signed request combining a family_name, an int is_hot and page/num paging; time and sign are set
 * by field initializers after super(url), ahead of the constructor's assignments.
 */
package com.elrator.animehead.domain.http.family;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class FamilyParamInfo extends MyBaseParamWithSignInfo {
    public String family_name;

    public int is_hot;

    public int page;

    public int num;

    public String time = getTime();

    public String sign = getSign();

    public FamilyParamInfo(String url, String family_name, int is_hot, int page, int num) {
        super(url);
        this.family_name = family_name;
        this.is_hot = is_hot;
        this.page = page;
        this.num = num;
    }
}
