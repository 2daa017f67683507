/*
 * Gathers the fields of one audio item along with its author and play entries. Every type it holds
 * is Serializable, so the whole object, author and play list included, can be serialized together.
 */
package com.elrator.animehead.domain.mengquan;

import java.io.Serializable;
import java.util.List;

/**
 * 将有音频的萌圈实体数据和音频详情的实体数据保存到这里，作为单个对象传递
 * */
public class AudioDetailInfo implements Serializable{
    public String id;
    public String quan_id;
    public String url;
    public String duration;
    public String sort;
    public String desc;
    /**
     * Not set by the constructor; authorInfo and play stay null until they are assigned after
     * construction.
     */
    public AuthorInfo authorInfo;
    public List<MengQuanInfo.MengQuanData.PlayInfo> play;

    public AudioDetailInfo(String id, String quan_id, String url, String duration, String sort, String desc) {
        this.id = id;
        this.quan_id = quan_id;
        this.url = url;
        this.duration = duration;
        this.sort = sort;
        this.desc = desc;
    }

    /**
     * Has the same fields as MengQuanData.AuthorInfo but is a separate static type, so values must
     * be copied field by field between the two.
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
