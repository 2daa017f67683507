/*
 * Holds a reply with a string code, a string count and a list of entries. Each entry has text
 * fields, an author, and lists of sounds, play entries, image strings and videos. Every nested
 * type is a static nested class, so each can be created on its own without an enclosing instance.
 */
package com.elrator.animehead.domain.mine.mycollection;

import com.elrator.animehead.domain.mengquan.MengQuanInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the data classes, this wrapper is Serializable, and so are its nested AuthorData, VideoInfo
 * and SoundInfo.
 */
public class MyMengQuanCollectionInfo implements Serializable {
    public String response_code;
    public String count;
    /**
     * Starts as an empty list, so it is non-null until something assigns another value; the nested
     * lists below have no initializer and stay null until filled.
     */
    public List<MyMengQuanCollectionData> data = new ArrayList<>();

    /**
     * Static nested, so entries can be built with a plain new, with no MyMengQuanCollectionInfo
     * needed.
     */
    public static class MyMengQuanCollectionData implements Serializable {
        public String quan_id;
        public String title;
        public String desc;
        public AuthorData author;
        public String create_time;
        public List<SoundInfo> sound;
        /**
         * Reuses the play entry type from MengQuanInfo, so that type must also be Serializable for
         * a populated entry to serialize.
         */
        public List<MengQuanInfo.MengQuanData.PlayInfo> play;
        public List<String> image;
        public List<VideoInfo> video;
        public String state;
        public String comment_count;
        /**
         * Primitive flag, so it is false whenever nothing sets it.
         */
        public boolean isShowDeleteBtn;

        public static class AuthorData implements Serializable {
            public String uid;
            public String aboutme;
            public String nickname;
            public String user_role;
            public String username;
            public String face;
        }

        public static class VideoInfo implements Serializable {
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
            /**
             * view_count is an int while the other counts here are strings, so a parser must map
             * it to a number.
             */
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
            public UserInfo user;
            public SourceInfo source;
            /**
             * Wildcard element type, so entries can only be read back as Object.
             */
            public List<?> operation_limit;
            public List<String> streamtypes;

            public static class UserInfo implements Serializable {
                public String id;
                public String name;
                public String link;
            }

            public static class SourceInfo implements Serializable {
                public String id;
                public String name;
                public String link;
            }
        }

        public static class SoundInfo implements Serializable {
            public String id;
            public String quan_id;
            public String url;
            public String duration;
            public String sort;
        }
    }
}
