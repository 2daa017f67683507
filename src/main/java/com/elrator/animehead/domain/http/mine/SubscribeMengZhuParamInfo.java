/*
 * Carries a subscription from the stored user id to an author id, and computes time and sign in
 * the constructor once author_id is set.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class SubscribeMengZhuParamInfo extends MyBaseParamWithSignInfo {

    public SubscribeMengZhuParamInfo(String httpUrl, String author_id) {
        super(httpUrl);
        this.author_id = author_id;
        // Runs after author_id is assigned and after the user_id initializer, so both ids are in
        // place before getTime() and getSign().
        time = getTime();
        sign = getSign();
    }

    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");;
    public String author_id;
    public String time;
    public String sign;

}
