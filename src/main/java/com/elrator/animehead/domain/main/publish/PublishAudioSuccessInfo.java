/*
 * Holds the reply to publishing audio: info text, a String response code and the created record,
 * including desc and state_time.
 */
package com.elrator.animehead.domain.main.publish;

public class PublishAudioSuccessInfo {
    public String info;
    public String response_code;
    /**
     * Created eagerly, so data is non-null after construction unless it is reassigned.
     */
    public PublishAudioSuccessData data = new PublishAudioSuccessData();
    public static class PublishAudioSuccessData {
        public String cover_img;
        public String state;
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
