/*
 * Carries a reply to a comment: the comment, the replier, the reply being answered, its target
 * user and the text. It is built around a URL and stamped with time and sign from the base class.
 */
package com.elrator.animehead.domain.http.home;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class MengQuanReplyParamInfo extends MyBaseParamWithSignInfo {

    public MengQuanReplyParamInfo(String httpUrl, String comment_id, String user_id, String reply_id, String to_user, String content) {
        super(httpUrl);
        this.user_id = user_id;
        this.comment_id = comment_id;
        this.reply_id = reply_id;
        this.to_user = to_user;
        this.content = content;
    }

    public String user_id;
    public String comment_id;
    public String reply_id;
    public String to_user;
    public String content;
    /**
     * These initializers run after super(httpUrl) but before the constructor body, so time and
     * sign are taken before any of the five reply fields are assigned.
     */
    public String time = getTime();
    public String sign = getSign();
}
