/*
 * Records an uploaded audio URL together with its duration as an int.
 */
package com.elrator.animehead.domain.main.publish;

public class UploadedAudioInfo {
    public String url;
    public int duration;

    public UploadedAudioInfo(String audioUrl, int duration) {
        this.url = audioUrl;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "UploadedAudioInfo{" +
                "url='" + url + '\'' +
                ", duration=" + duration +
                '}';
    }
}
