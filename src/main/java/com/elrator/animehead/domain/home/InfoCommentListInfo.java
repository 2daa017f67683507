/*
 * Holds a list of comments. Each comment has a reply block that carries its own count and a list
 * of replies. All three levels are static nested classes.
 */
package com.elrator.animehead.domain.home;

import java.util.List;

public class InfoCommentListInfo {

    public String response_code;
    public String count;
    /**
     * Not initialized, so it is null until assigned; the same holds for reply and its data list,
     * so each level needs its own null check.
     */
    public List<InfoCommentListData> data;

    public static class InfoCommentListData {

        public String uid;
        public String tid;
        public String username;
        public String nickname;
        public String id;
        public String dateline;
        public String face;
        public String comment;
        public String image;
        public String praise_count;
        public String is_mj;
        public String is_praise;
        public ReplyBean reply;

        public static class ReplyBean {

            public String count;
            public List<DataBean> data;

            public static class DataBean {

                public String id;
                public String user_id;
                public String to_user;
                public String ip;
                public String comment_id;
                public String content;
                public String create_time;
                public String username;
                public String nickname;
                public String face;
                /**
                 * The to_ fields hold a second user's name, nickname and face beside the writer's
                 * own fields, so each reply carries two users.
                 */
                public String to_username;
                public String to_nickname;
                public String to_face;
                public String anonymous;
                public String praise_count;
                public String is_praise;
                public String reply_id;
            }
        }
    }
}
