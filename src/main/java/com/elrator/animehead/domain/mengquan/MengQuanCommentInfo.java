/*
 * Holds a comment-detail response: an int count, a response code and a list of comment entries,
 * each of which may carry its own list of replies. Entries can also be built directly through the
 * twelve-argument constructor, which fills fields that the sample payload does not use. equals and
 * hashCode use the same thirteen fields, so two entries match when their ids, author fields, text,
 * time and praise_count match, whatever their reply data or is_praise flag.
 */
package com.elrator.animehead.domain.mengquan;

import java.util.List;

/**
 * 描述：萌圈评论详情实体类
 */
public class MengQuanCommentInfo {
    /**
     * count : 1
     * data : [{"content":"嘤嘤嘤","user_id":"1400314","nickname":"测试昵称","face":"头像地址","username":"tester","praise_count":0,"id":"2600230330","quan_id":"quan-113742480","create_time":"2014-08-11 14:11:07","comment_id":"2600230330"}]
     * response_code : 1000
     */

    public int count;
    public String response_code;
    public List<MengQuanCommentData> data;

    public static class MengQuanCommentData {
        public String is_read;
        public String comment;

        /**
         * 共有数据
         *
         * id : 2600246337
         * quan_id : quan-Mil5p61y
         * user_id : 1400314
         * nickname : 测试昵称
         * face : 头像地址
         * username : tester
         * praise_count : 0
         * create_time : 2014-08-11 16:06:23
         * comment_id : quan-Mil5p61y
         */

        public String anonymous;//是否匿名
        public String ip;//ip地址
        public String id;
        public String quan_id;
        public String user_id;
        public String username;
        public String nickname;
        public String face;
        public String create_time;
        public String commentId;
        /**
         * Primitive ints, so a missing key reads as 0; praise_count takes part in equals and
         * hashCode, but is_praise does not.
         */
        public int praise_count;
        public int is_praise;

        /**
         * Nested replies; null when the entry carries none. Neither this nor the three fields
         * below affects equals or hashCode.
         */
        public ReplyBean reply;
        public String replyUsername;
        public String replyNickname;
        public boolean isReply;//判断这个回复是一级评论或者二级评论
        /**
         * Static nested, so reply objects can exist without an outer comment instance.
         */
        public static class ReplyBean {

            /**
             * count : 0
             * data : [{"user_id":"1400314","comment_id":"2600453498","nickname":"测试昵称","to_face":"http://img.example/Data/User/avatar.jpg-th3","to_username":"用户甲","face":"http://img.example/Data/User/avatar.jpg-th3","anonymous":"0","ip":"203.0.113.10","is_read":"1","username":"tester","to_user":"2361272614","id":"2600453506","to_nickname":"用户乙","content":"回复内容","create_time":"2017-04-18 15:53:30"}]
             */

            public String count;
            /**
             * user_id : 1400314
             * comment_id : 2600453498
             * nickname : 测试昵称
             * to_face : http://img.example/Data/User/avatar.jpg-th3
             * to_username : 用户甲
             * face : http://img.example/Data/User/avatar.jpg-th3
             * anonymous : 0
             * ip : 203.0.113.10
             * is_read : 1
             * username : tester
             * to_user : 2361272614
             * id : 2600453506
             * to_nickname : 用户乙
             * content : 回复内容
             * create_time : 2017-04-18 15:53:30
             */

            public List<DataBean> data;

            /**
             * One reply. It does not override equals, so two replies are equal only when they are
             * the same object.
             */
            public static class DataBean {
                public String user_id;
                public String comment_id;
                public String nickname;
                public String to_face;
                public String to_username;
                public String face;
                public String anonymous;
                public String ip;
                public String is_read;
                public String username;
                public String to_user;
                public String id;
                public String to_nickname;
                public String content;
                public String create_time;

                public int is_praise;
                public int praise_count;
            }
        }

        /**
         * Fills only the given fields; quan_id, anonymous, ip, is_read, reply and isReply keep
         * their defaults of null or false. id and commentId are separate arguments and separate
         * fields, and both feed equals.
         */
        public MengQuanCommentData(String id, String replyUsername, String replyNickname, String face, String nickname,
                                   String username, String user_id, String create_time, String comment, int praise_count, String commentId, int is_praise) {
            this.id = id;
            this.replyUsername = replyUsername;
            this.replyNickname = replyNickname;
            this.praise_count = praise_count;
            this.face = face;
            this.nickname = nickname;
            this.username = username;
            this.user_id = user_id;
            this.create_time = create_time;
            this.comment = comment;
            this.commentId = commentId;
            this.is_praise = is_praise;
        }

        /**
         * Leaves every field at its default, for callers that fill fields one by one.
         */
        public MengQuanCommentData() {
        }

        /**
         * Each string pair counts as equal when both are null or both hold equal text; all
         * thirteen compared fields must match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass rather than instanceof means a subclass instance never equals a plain
            // MengQuanCommentData, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) return false;

            MengQuanCommentData that = (MengQuanCommentData) o;

            // praise_count is compared first, as a cheap primitive check, before the null-safe
            // string comparisons.
            if (praise_count != that.praise_count) return false;
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (quan_id != null ? !quan_id.equals(that.quan_id) : that.quan_id != null) return false;
            return (user_id != null ? user_id.equals(that.user_id) : that.user_id == null) && (username != null ? username.equals(that.username) : that.username == null) && (comment != null ? comment.equals(that.comment) : that.comment == null) && (anonymous != null ? anonymous.equals(that.anonymous) : that.anonymous == null) && (is_read != null ? is_read.equals(that.is_read) : that.is_read == null) && (ip != null ? ip.equals(that.ip) : that.ip == null) && (create_time != null ? create_time.equals(that.create_time) : that.create_time == null) && (nickname != null ? nickname.equals(that.nickname) : that.nickname == null) && (face != null ? face.equals(that.face) : that.face == null) && (commentId != null ? commentId.equals(that.commentId) : that.commentId == null);

        }

        /**
         * Combines the same thirteen fields as equals with the multiply-by-31 scheme, a null field
         * adding 0. For example, with every string null and praise_count 2, the result stays 0
         * until praise_count adds 2; six more multiplications by 31 then give 2 × 887503681 =
         * 1775007362. Larger values wrap silently on int overflow. Changing any of these fields
         * while the entry sits in a hash-based set or map makes it unfindable there.
         */
        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (quan_id != null ? quan_id.hashCode() : 0);
            result = 31 * result + (user_id != null ? user_id.hashCode() : 0);
            result = 31 * result + (username != null ? username.hashCode() : 0);
            result = 31 * result + (comment != null ? comment.hashCode() : 0);
            result = 31 * result + (anonymous != null ? anonymous.hashCode() : 0);
            result = 31 * result + praise_count;
            result = 31 * result + (is_read != null ? is_read.hashCode() : 0);
            result = 31 * result + (ip != null ? ip.hashCode() : 0);
            result = 31 * result + (create_time != null ? create_time.hashCode() : 0);
            result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
            result = 31 * result + (face != null ? face.hashCode() : 0);
            result = 31 * result + (commentId != null ? commentId.hashCode() : 0);
            return result;
        }
    }
}
