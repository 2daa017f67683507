/*
 * Carries an article to publish (author id, title, description, cover image and body) for a
 * request URL. It is stamped with time and sign from the base class helpers.
 */
package com.elrator.animehead.domain.http.home;

import com.elrator.animehead.domain.http.MyBaseParamWithSignInfo;

public class PublishArticleParamInfo extends MyBaseParamWithSignInfo {

    public PublishArticleParamInfo(String httpUrl, String user_id, String title, String desc, String cover_img, String content) {
        super(httpUrl);
        this.user_id = user_id;
        this.title = title;
        this.desc = desc;
        this.cover_img = cover_img;
        this.content = content;
    }

    public String user_id;
    public String title;
    public String desc;
    public String cover_img;
    public String content;
    public String play;
    /**
     * Evaluated before the constructor body runs, so time and sign are fixed while user_id, title,
     * desc, cover_img and content are still null.
     */
    public String time = getTime();
    public String sign = getSign();
}
