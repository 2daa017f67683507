/*
 * Holds a version-check response: the latest client's version name, description, download link,
 * client type and a numeric version_count, wrapped with a response code and info text. Only
 * version_count is numeric; every other value, chan_code included, is a String.
 */
package com.elrator.animehead.domain.main.update;

public class UpdateInfo {

    /**
     * data : {"update_time":"2017-03-03 13:46:34","id":"1","version_desc":"修复了一些bug","download":"http://download.example/data","client_type":"ANDROID","version_name":"beta 0.1","version_count":12,"create_time":"2013-08-16 05:14:27","chan_code":0}
     * response_code : 1000
     * info : 请求成功!
     */

    public UpdateData data;
    public String response_code;
    public String info;

    public static class UpdateData {
        /**
         * update_time : 2017-03-03 13:46:34
         * id : 1
         * version_desc : 修复了一些bug
         * download : http://download.example/data
         * client_type : ANDROID
         * version_name : beta 0.1
         * version_count : 12
         * create_time : 2013-08-16 05:14:27
         * chan_code : 0
         */

        public String update_time;
        public String id;
        public String version_desc;
        public String download;
        public String client_type;
        public String version_name;
        /**
         * A double, so the sample value 12 reads as 12.0; compare it numerically rather than as
         * text.
         */
        public double version_count;
        public String create_time;
        public String chan_code;
    }
}
