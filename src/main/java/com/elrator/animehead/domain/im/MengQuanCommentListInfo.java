/*
 * Holds a comment-list response whose data is an object rather than a bare list: it wraps the
 * entries together with a read_num counter. The entry type MengQuanCommentListData is reused by
 * MengQuanPraiseListInfo, so adding or renaming a field here changes both responses.
 */
package com.elrator.animehead.domain.im;

import java.util.List;

public class MengQuanCommentListInfo {

    /**
     * count : 0
     * data : {"list":[{"user_id":"676224","quan_id":"2600248579","username":"示例用户","nickname":"示例昵称","face":"http://img.example/Data/User/avatar.jpg-th3","is_sound":0,"comment_id":"2017041416351389533","reply_id":"2361744917","comment":"是","reply_title":"第一！"}],"read_num":0}
     * response_code : 1000
     */

    public String count;
    public DataBean data;
    public String response_code;

    /**
     * Unlike the other list responses, data here is this wrapper, so entries are reached as
     * data.list.
     */
    public static class DataBean {
        /**
         * list : [{"user_id":"676224","quan_id":"2600248579","username":"示例用户","nickname":"示例昵称","face":"http://img.example/Data/User/avatar.jpg-th3","is_sound":0,"comment_id":"2017041416351389533","reply_id":"2361744917","comment":"是","reply_title":"第一！"}]
         * read_num : 0
         */

        public int read_num;
        public List<MengQuanCommentListData> list;

        public static class MengQuanCommentListData {
            /**
             * user_id : 676224
             * quan_id : 2600248579
             * username : 示例用户
             * nickname : 示例昵称
             * face : http://img.example/Data/User/avatar.jpg-th3
             * is_sound : 0
             * comment_id : 2017041416351389533
             * reply_id : 2361744917
             * comment : 是
             * reply_title : 第一！
             */
            public String anonymous;
            /**
             * is_sound and is_video are ints, matching the numeric 0 in the sample, and default to
             * 0 when absent.
             */
            public int is_sound;
            public int is_video;
            public String user_id;
            public String quan_id;
            public String username;
            public String nickname;
            public String face;
            public String comment_id;
            public String reply_id;
            public String comment;
            public String reply_title;
            public String praise_count;
            public String content;
            public String create_time;
            public String is_read;
            public String ip;
            public String id;
            public String quan_title;
        }
    }
}
