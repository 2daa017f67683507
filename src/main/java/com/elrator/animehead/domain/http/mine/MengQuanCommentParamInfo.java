/*
 * Carries a comment text for a quan, with the user id from shared preferences and anoymous fixed
 * at 0. time and sign are computed last in the constructor.
 */
package com.elrator.animehead.domain.http.mine;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

public class MengQuanCommentParamInfo extends MyBaseParamWithSignInfo {

    public MengQuanCommentParamInfo(String httpUrl, String quan_id, String comment) {
        super(httpUrl);
        this.quan_id = quan_id;
        this.comment = comment;
        // Called after quan_id and comment are assigned and after the user_id and anoymous
        // initializers have run, so all fields are set first.
        time = getTime();
        sign = getSign();
    }

    public String user_id= (String) SPUtils.get(UIUtil.getContext(),"user_id","");;
    public int anoymous = 0;
    public String quan_id;
    public String comment;
    public String time;
    public String sign;
}
