package com.elrator.animehead.domain.family;

/**
 * One String value for each of the six categories.
 */
public class goToDuiZhanInfo {
    public String praise;  //点赞
    public String comment;   //评论
    public String share;   //分享
    public String rank;    //等级
    public String sign;   //签到
    public String quan;   //圈子
}
