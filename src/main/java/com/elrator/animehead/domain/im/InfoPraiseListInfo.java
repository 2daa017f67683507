/*
 * Holds a praise-list response: a count, a response code and entries that each tie a user to an
 * article and a comment. Every value is a String, even where the sample holds only digits.
 */
package com.elrator.animehead.domain.im;

import java.util.ArrayList;
import java.util.List;

public class InfoPraiseListInfo {

    /**
     * count : 0
     * data : [{"user_id":"676224","article_id":"2600365568","username":"示例用户","nickname":"示例昵称","face":"http://img.example/Data/User/avatar.jpg-th3","comment_id":"2017041320154593886","reply_id":"2361744806","to_user":"581093","article_title":"文章标题","create_time":"2017-04-13 20:15:45","reply_content":""}]
     * response_code : 1000
     */

    public String count;
    public String response_code;
    /**
     * Starts as an empty list, so a response that never assigns data leaves zero entries instead
     * of null.
     */
    public List<DataBean> data = new ArrayList<>();

    /**
     * Static nested, so an entry can be instantiated on its own.
     */
    public static class DataBean {
        /**
         * user_id : 676224
         * article_id : 2600365568
         * username : 示例用户
         * nickname : 示例昵称
         * face : http://img.example/Data/User/avatar.jpg-th3
         * comment_id : 2017041320154593886
         * reply_id : 2361744806
         * to_user : 581093
         * article_title : 文章标题
         * create_time : 2017-04-13 20:15:45
         * reply_content :
         */

        public String user_id;
        public String article_id;
        public String username;
        public String nickname;
        public String face;
        public String comment_id;
        public String reply_id;
        public String to_user;
        public String article_title;
        public String create_time;
        public String reply_content;
        public String comment_content;
    }
}
