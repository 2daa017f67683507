/*
 * Holds the detail response for one entry: info text, a response code and a single data object.
 */
package com.elrator.animehead.domain.mengquan;

public class MengQuanDetailInfo {

    /**
     * info : 请求成功!
     * data :
     * {"desc":null,"author":
     * {"aboutme":"个人简介",
     * "username":"示例用户","face":"http://img.example/Data/User/avatar.jpg-th3",
     * "nickname":"示例昵称","uid":"676224"},"user_id":"676224","content_image":
     * ["http://img.example/Data/Attachment/Picture/20170331/58dd3ef818417.PNG"],
     * "state":"review","id":"uid-21096331","state_time":"2017-03-31 15:55:33",
     * "praise_count":0,"title":"kmkmk","create_time":"2017-03-31 15:55:33"}
     * response_code : 1000
     */

    public String info;
    public DataBean data;
    public String response_code;

    /**
     * Extends MengQuanData, so a detail record has every field of a list entry, including the
     * author, image, video, sound and play lists, and is Serializable through it.
     */
    public static class DataBean extends MengQuanInfo.MengQuanData{ }
}
