/*
 * Holds a list response of entries, each with id fields, title, content, state, counts, an author
 * and optional image, video, sound and play lists. Every level implements Serializable, so a whole
 * response or a single MengQuanData can be serialized. Other types reuse parts of it:
 * MengQuanDetailInfo extends MengQuanData, and AudioDetailInfo and VideoPlayInfo hold lists of its
 * PlayInfo.
 */
package com.elrator.animehead.domain.mengquan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 萌圈数据类
 */
public class MengQuanInfo implements Serializable {
    public String count;
    public String response_code;
    /**
     * Empty by default, so callers can iterate without a null check when data is never assigned.
     */
    public List<MengQuanData> data = new ArrayList<>();

    /**
     * Static nested, so it can be created and subclassed without an outer MengQuanInfo.
     */
    public static class MengQuanData implements Serializable{
        public String id;
        public String quan_id;
        public String user_id;
        public String title;
        public String content;
        public String state;
        public String state_time;
        public String desc;
        public String cover_img;
        public String praise_count;
        public String create_time;
         /**
          * AuthorInfo, VideoInfo and SoundInfo are inner, non-static classes, so each instance
          * keeps a hidden reference to its MengQuanData; serializing one of them also writes that
          * enclosing entry.
          */
         public  AuthorInfo author;
        /**
         * These lists are not initialized, so each is null until assigned.
         */
        public List<String> content_image;
        public List<VideoInfo> video;
        public List<SoundInfo> sound;
        public List<PlayInfo> play;
        /**
         * Primitive int, so a missing count reads as 0, whereas praise_count above is a String.
         */
        public int comment_count;
        /**
         * Not transient, so its current value is serialized along with the response fields.
         */
        public  boolean isShowDeleteBtn = false;//控制删除按钮是否显示，默认隐藏

        public class AuthorInfo implements Serializable{
            public String nickname;
            public String username;
            public String face;
            public String aboutme;
            public String uid;
            /**
             * As an inner class, even this no-argument form needs an enclosing MengQuanData, for
             * example entry.new AuthorInfo().
             */
            public AuthorInfo(){};
            public AuthorInfo(String nickname, String username, String face, String aboutme, String uid) {
                this.nickname = nickname;
                this.username = username;
                this.face = face;
                this.aboutme = aboutme;
                this.uid = uid;
            }
        }
        public class VideoInfo implements Serializable{


            /**
             * link : http://v.youku.com/v_show/id_XMTczMzE1NDk4MA==.html
             * operation_limit : []
             * description : 视频介绍
             * streamtypes : ["flvhd","flv","ld2","mp4","hd2"]
             * player : {"flash":"http://player.youku.com/player.php/sid/XMTczMzE1NDk4MA==/v.swf","xhtml":"http://player.youku.com/embed/XMTczMzE1NDk4MA=="}
             * thumbnail : http://g4.ykimg.com/02510108015918F0236F23094460A6E52F9A3A-06E2-6AB0-A603-41C6357A4AE5
             public_type : all
             copyright_type : original
             category : 资讯
             tags : 预告,原创,资讯
             source : {"id":"87420485","link":"...","name":"..."}
             duration : 237.89
             ischannel : false
             state : success
             is_panorama : 0
             up_count : 0
             bigThumbnail : http://g4.ykimg.com/02510108015918F0236F23094460A6E52F9A3A-06E2-6AB0-A603-41C6357A4AE5/thumbnail/!640*480.jpg
             down_count : 0
             id : XMTczMzE1NDk4MA==
             title : 视频标题
             view_count : 5190
             favorite_count : 24
             comment_count : 8
             published : 2016-03-03 12:39:49
             created : 2016-03-03 12:39:49
             user : {"id":"...","link":"...","name":"..."}
             */

            public String link;
            /**
             * The element type is left open; the sample shows only an empty list.
             */
            public List<?> operation_limit;
            public String description;
            public String player;
            public String thumbnail;
            public String public_type;
            public String copyright_type;
            public String category;
            public String tags;
            public SourceBean source;
            public String duration;
            public String ischannel;
            public String state;
            public String is_panorama;
            public String up_count;
            public String bigThumbnail;
            public String down_count;
            public String id;
            public String title;
            /**
             * view_count is the only int among these fields; duration, the other counts and flags
             * such as ischannel stay Strings, so 237.89 arrives as text.
             */
            public int view_count;
            public String favorite_count;
            public String comment_count;
            public String published;
            public String created;
            public UserBean user;
            public List<String> streamtypes;

            /**
             * Inner classes of VideoInfo, so each holds a reference to its VideoInfo, which in
             * turn refers to its MengQuanData.
             */
            public class SourceBean implements Serializable{
                public String id;
                public String link;
                public String name;
            }
            public class UserBean implements Serializable{
                public String id;
                public String link;
                public String name;
            }
        }

        public class SoundInfo implements Serializable{
            public String quan_id;
            public String duration;
            public String id;
            public String url;
            public String sort;
        }

        /**
         * Static, unlike the other nested classes here, so other types can hold
         * List<MengQuanInfo.MengQuanData.PlayInfo> and create instances without an enclosing
         * entry.
         */
        public static class PlayInfo implements Serializable{
            public String play_cover;
            public String play_name;
            public String family_name;
            public String id;
        }
    }
}
