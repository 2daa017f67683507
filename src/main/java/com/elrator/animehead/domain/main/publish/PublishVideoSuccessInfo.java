/*
 * Holds the reply to publishing a video; same fields as the audio reply but a separate type, so
 * neither can be passed where the other is expected.
 */
package com.elrator.animehead.domain.main.publish;

public class PublishVideoSuccessInfo {
    public String info;
    public String response_code;
    /**
     * Eagerly created, so readers can reach its fields without a null check on data itself.
     */
    public PublishVideoSuccessData data = new PublishVideoSuccessData();
    public static class PublishVideoSuccessData {
        public String state;
        public String cover_img;
        public String title;
        public String content;
        public String id;
        public String state_time;
        public String user_id;
        public String praise_count;
        public String create_time;
        public String desc;
    }
}
