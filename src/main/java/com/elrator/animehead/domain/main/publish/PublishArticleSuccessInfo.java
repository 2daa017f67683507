/*
 * Holds the reply to publishing an article: the created record with id, cover image, title,
 * content, state and creation time, plus a response code and info text. Here response_code is an
 * int, while several other responses keep it as a String.
 */
package com.elrator.animehead.domain.main.publish;

public class PublishArticleSuccessInfo {

    /**
     * data : {"cover_img":"http://img.example/Data/Attachment/Thumbnail/20170513/5916d999e4e15.jpg","title":"标题","content":"内容内容","id":"uid-16305246","user_id":"1394701","praise_count":"0","create_time":"2017-05-13 14:04:41","state":"nreview"}
     * response_code : 1000
     * info : 请求成功!
     */

    public PublishArticleSuccess data = new PublishArticleSuccess();
    public int response_code;
    public String info;

    /**
     * Non-static inner class, so each instance holds a reference to its outer object.
     */
    public class PublishArticleSuccess {
        /**
         * cover_img : http://img.example/Data/Attachment/Thumbnail/20170513/5916d999e4e15.jpg
         * title : 标题
         * content : 内容内容
         * id : uid-16305246
         * user_id : 1394701
         * praise_count : 0
         * create_time : 2017-05-13 14:04:41
         * state : nreview
         */

        public String cover_img;
        public String title;
        public String content;
        public String id;
        public String user_id;
        public String praise_count;
        public String create_time;
        public String state;
    }
}
