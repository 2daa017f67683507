/*
 * Holds a single comment record with its response code and info text, all comment fields as
 * strings.
 */
package com.elrator.animehead.domain.home;

public class CommentInfo {
    public int response_code;
    public String info;
    public CommentData data;

    /**
     * Non-static inner class, so creating one outside this class needs an enclosing CommentInfo
     * instance.
     */
    public class CommentData {
        public String id;
        public String username;
        public String anonymous;
        public String new_id;
        public String comment;
        public String praise_count;
        public String comment_count;
        public String create_time;
        public String user_id;
        public String ip;
        public String is_read;
        public String quan_id;
        public String face;
        public String nickname;
    }
}
