/*
 * Holds a comment-list response as parsed from JSON: a count, a response code and a list of
 * comment entries whose public fields are named after the keys in the sampled payload. Every value
 * is kept as a String, so numeric values such as count or praise_count must be parsed by whoever
 * reads them.
 */
package com.elrator.animehead.domain.im;

import java.util.List;

public class InfoCommentListInfo {

    /**
     * count : 0
     * data : [{"anonymous":"1","article_id":"123","nickname":"示例昵称","face":"头像地址","comment_id":"2017030213055355554","reply_id":"2361272624","to_user":"444","user_id":"3333","username":"333","content":"测试回复","create_time":"2017-02-26 13:05:53","ip":"203.0.113.10","reply_title":"测试","praise_count":"11","article_title":"文章标题","id":"2","reply_content":"内容内容"}]
     * response_code : 1000
     */

    public String count;
    public String response_code;
    /**
     * Not initialized, so it stays null when nothing assigns it; check before iterating.
     */
    public List<DataBean> data;

    /**
     * Static nested, so an entry can be created without an enclosing response object.
     */
    public static class DataBean {
        /**
         * anonymous : 1
         * article_id : 123
         * nickname : 示例昵称
         * face : 头像地址
         * comment_id : 2017030213055355554
         * reply_id : 2361272624
         * to_user : 444
         * user_id : 3333
         * username : 333
         * content : 测试回复
         * create_time : 2017-02-26 13:05:53
         * ip : 203.0.113.10
         * reply_title : 测试
         * praise_count : 11
         * article_title : 文章标题
         * id : 2
         * reply_content : 内容内容
         */

        public String anonymous;
        public String article_id;
        public String nickname;
        public String face;
        public String comment_id;
        public String reply_id;
        public String to_user;
        public String user_id;
        public String username;
        public String content;
        public String create_time;
        public String ip;
        public String reply_title;
        public String praise_count;
        public String article_title;
        public String id;
    }
}
