/*
 * Holds the result of commenting on a video entry: a response code, info text and the created
 * comment record. The record reports comment_count and praise_count as ints, while identifiers
 * such as new_id, id and quan_id, and the flags anonymous and is_read, stay Strings.
 */
package com.elrator.animehead.domain.mengquan;

/**
 * Description:萌圈视频评论实体类
 */

public class MengQuanVideoCommentInfo {


    /**
     * data : {"user_id":"1400314","new_id":"eb231aad5b8ceaad2d853c29x6nqpv","nickname":"测试昵称","face":"http://img.example/Data/User/avatar.jpg-th3","anonymous":"0","ip":"","id":"746725319","quan_id":"test2","is_read":"","username":"tester","comment":"可以啊","comment_count":1,"praise_count":0,"create_time":""}
     * response_code : 1000
     * info : 请求成功!
     */

    public MengQuanVideoCommentData data;
    public String response_code;
    public String info;

    public static class MengQuanVideoCommentData {
        /**
         * user_id : 1400314
         * new_id : eb231aad5b8ceaad2d853c29x6nqpv
         * nickname : 测试昵称
         * face : http://img.example/Data/User/avatar.jpg-th3
         * anonymous : 0
         * ip :
         * id : 746725319
         * quan_id : test2
         * is_read :
         * username : tester
         * comment : 可以啊
         * comment_count : 1
         * praise_count : 0
         * create_time :
         */

        public String user_id;
        public String new_id;
        public String nickname;
        public String face;
        public String anonymous;
        public String ip;
        public String id;
        public String quan_id;
        public String is_read;
        public String username;
        public String comment;
        /**
         * Primitive ints, so a missing key reads as 0 rather than null.
         */
        public int comment_count;
        public int praise_count;
        public String create_time;
    }
}
