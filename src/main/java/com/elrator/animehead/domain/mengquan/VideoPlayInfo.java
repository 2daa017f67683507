/*
 * Gathers one video's id, description, counts, link, thumbnail and entry id, along with its author
 * and play list. Both this class and its author type are Serializable, so the object can be
 * serialized as a whole.
 */
package com.elrator.animehead.domain.mengquan;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:萌圈视频播放的实体
 */

public class VideoPlayInfo implements Serializable {
    public String vid;//视频id
    public String videoDesc;//视频介绍
    public int viewCount;//视频点击率
    public String favoriteCount;//喜爱量
    public String commentCount;//视频评论数量
    public String link;
    /**
     * Not set by the constructor; authorInfo and play stay null until they are assigned
     * afterwards.
     */
    public AuthorInfo authorInfo;
    public String thumbnail;
    public String quanId;//萌圈id
    public List<MengQuanInfo.MengQuanData.PlayInfo> play;

    /**
     * Arguments come in a different order from the fields, with vid fifth and quanId sixth, so
     * callers must follow this parameter list; swapping two String arguments still compiles.
     */
    public VideoPlayInfo(String videoDesc, int viewCount, String favoriteCount, String commentCount, String vid, String quanId, String link, String thumbnail) {
        this.thumbnail = thumbnail;
        this.videoDesc = videoDesc;
        this.quanId = quanId;
        this.viewCount = viewCount;
        this.favoriteCount = favoriteCount;
        this.commentCount = commentCount;
        this.link = link;
        this.vid = vid;
    }

    /**
     * Separate from AudioDetailInfo.AuthorInfo and MengQuanData.AuthorInfo despite having
     * identical fields, so values must be copied between them.
     */
    public static class AuthorInfo implements Serializable {
        public String nickname;
        public String username;
        public String face;
        public String aboutme;
        public String uid;

        public AuthorInfo(String nickname, String username, String face, String aboutme, String uid) {
            this.nickname = nickname;
            this.username = username;
            this.face = face;
            this.aboutme = aboutme;
            this.uid = uid;
        }
    }
}
