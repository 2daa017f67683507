/*
 * Flat holder for a Weibo user profile; gender and friends_count are ints and verified is a
 * boolean while the other counts stay strings, so types differ from the matching QQLogin fields.
 */
package com.elrator.animehead.domain.mine.login.thirdParty;

/**
 * 微博登录的数据结构
 */
public class WeiBoLogin {
    public String uid;
    public String description;
    public String statuses_count;
    public int gender;
    public String profile_image_url;
    public String location;
    public int friends_count;
    public boolean verified;
    public String favourites_count;
    public String screen_name;
    public String followers_count;
    public String access_token;
}
