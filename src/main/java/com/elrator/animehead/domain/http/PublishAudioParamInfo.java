/*
 * Signed publish-audio request: desc, content and title come from the constructor, user_id from
 * stored preferences, and the sound list gets one UploadedAudioInfo built from play and time_len.
 */
package com.elrator.animehead.domain.http;

import com.elrator.animehead.domain.main.publish.UploadedAudioInfo;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布音频请求json
 * 目前逻辑上一次发布只能发布一个音频
 */
public class PublishAudioParamInfo extends MyBaseParamWithSignInfo {
    /**
     * Field initializer, so the preference lookup under key "user_id" (empty-string default) runs
     * after super(url) and before the constructor body.
     */
    public String user_id = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
    public String desc;
    public String content;
    public String title;
    public int state = 3;
    public List<UploadedAudioInfo> sound = new ArrayList<>();
    public String time;
    public String sign;
    public String play;

    public PublishAudioParamInfo(String url, String desc, String content, String title, String play, int time_len) {
        super(url);
        this.desc = desc;
        this.content = content;
        this.title = title;
        this.time = getTime();
        this.sign = getSign();
        sound.add(new UploadedAudioInfo(play, time_len));
    }

    @Override
    public String toString() {
        // Only user_id, desc, content, title and sound are printed; time, sign, state and play are
        // left out.
        return "PublishAudioParamInfo{" +
                "user_id='" + user_id + '\'' +
                ", desc='" + desc + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", sound=" + sound +
                '}';
    }
}
