/*
 * Holds the result of posting a reply: a response code, info text and the created reply record,
 * which names both the author and the target user through to_user, to_username, to_nickname and
 * to_face. The record keeps new_id, reply_id, comment_id and id as separate String fields.
 */
package com.elrator.animehead.domain.mengquan;

/**
 * Description:萌圈回复评论类
 */

public class MengQuanReplyResultInfo {

    /**
     * data : {"user_id":"676224","nickname":"示例昵称","to_username":"用户甲","face":"http://img.example/Data/User/avatar.jpg-th3","new_id":"44b22b106d56ca2f7d714c5spicvt","username":"示例用户","content":"回复用户甲：热带","id":"","praise_count":0,"to_user":"633867","reply_id":"44b22b106d56ca2f7d714c5spicvt","is_read":"","to_face":"http://img.example/pop/Data/User/t1477893873b39964d6.jpg","ip":"","to_nickname":"用户乙","create_time":"","comment_id":"2600230781"}
     * response_code : 1000
     * info : 请求成功!
     */
    public String response_code;
    public String info;
    public MengQuanReplyResultData data;

    public static class MengQuanReplyResultData {
        public String user_id;
        public String anonymous;
        public String nickname;
        public String to_username;
        public String face;
        public String new_id;
        public String username;
        public String content;
        public String id;
        /**
         * The only int in the record, so a missing value reads as 0 rather than null.
         */
        public int praise_count;
        public String to_user;
        public String comment_id;
        public String reply_id;
        public String is_read;
        public String to_face;
        public String ip;
        public String to_nickname;
        public String create_time;
    }
}
