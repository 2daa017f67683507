/*
 * Holds a reply with a string code, a string count and a list of posts carrying text, counters, a
 * cover image and sound, play, image and video lists. Posts are a static nested class, but their
 * author, video and sound types are inner classes. Inner-class instances need an enclosing
 * MyMengQuanData and keep a hidden reference to it.
 */
package com.elrator.animehead.domain.mine.mymengquan;

import com.elrator.animehead.domain.mengquan.MengQuanInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyMengQuanInfo {
    public String response_code;
    public String count;
    /**
     * Starts empty so the list is non-null until something assigns another value.
     */
    public List<MyMengQuanData> data = new ArrayList<>();

    public static class MyMengQuanData {
        public String id;
        public String user_id;
        public AuthorBean author;
        public String content;
        public String title;
        public String desc;
        public String create_time;
        public String state;
        public String state_time;
        /**
         * comment_count is an int here while praise_count stays a string.
         */
        public int comment_count;
        public String praise_count;
        public String cover_img;
        public List<SoundInfo> sound;
        /**
         * Reuses the play entry type from MengQuanInfo rather than declaring its own.
         */
        public List<MengQuanInfo.MengQuanData.PlayInfo> play;
        public List<String> content_image;
        public List<VideoInfo> video;
        /**
         * Set explicitly to false, the same value a boolean field gets by default.
         */
        public boolean isShowDeleteBtn = false;

        /**
         * Inner (non-static) class: it must be created through a MyMengQuanData instance, as in
         * post.new AuthorBean().
         */
        public class AuthorBean implements Serializable {
            public String uid;
            public String aboutme;
            public String nickname;
            public String username;
            public String face;
        }

        public class VideoInfo implements Serializable {

            public String id;
            public String title;
            public String description;
            public String link;
            public String player;
            public String thumbnail;
            public String bigThumbnail;
            public String up_count;
            public String down_count;
            public String favorite_count;
            public String comment_count;
            public int view_count;
            public String created;
            public String published;
            public String duration;
            public String tags;
            public String category;
            public String copyright_type;
            public String public_type;
            public String is_panorama;
            public String ischannel;
            public String state;
            public UserBean user;
            public SourceBean source;
            /**
             * Wildcard element type, so entries can only be read back as Object.
             */
            public List<?> operation_limit;
            public List<String> streamtypes;

            /**
             * Inner class of the inner VideoInfo, so creating one needs an existing VideoInfo,
             * which in turn needs a MyMengQuanData.
             */
            public class UserBean implements Serializable {
                public String id;
                public String name;
                public String link;
            }

            public class SourceBean implements Serializable {
                public String id;
                public String name;
                public String link;
            }
        }

        /**
         * Inner class, so each sound also needs an enclosing MyMengQuanData to be created.
         */
        public class SoundInfo implements Serializable {
            public String id;
            public String quan_id;
            public String url;
            public String duration;
            public String sort;
        }
    }
}
