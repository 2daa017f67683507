/*
 * Holds an author-profile response: an int response code, info text and a profile with names,
 * face, about text, uid and a collect_number kept as a String.
 */
package com.elrator.animehead.domain.mengquan;

/**
 * 萌圈作者信息实体类
 */
public class MengQuanAuthorInfo {
    public String info;
    public int response_code;

    public MengQuanAuthorData data;

    public static class MengQuanAuthorData {
        public String aboutme;
        public String username;
        public String face;
        public String collect_number;
        public String nickname;
        public String uid;
    }
}
