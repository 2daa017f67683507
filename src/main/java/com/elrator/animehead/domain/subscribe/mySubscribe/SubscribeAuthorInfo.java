/*
 * Holds an int code and count and an initially empty list of author entries. Here user_role is an
 * int, while both Mengzhu replies keep it as a string.
 */
package com.elrator.animehead.domain.subscribe.mySubscribe;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAuthorInfo {
    public int response_code;
    public int count;
    public List<SubscribeAuthorData> data = new ArrayList<>();

    public class SubscribeAuthorData {
        public String uid;
        public String aboutme;
        public String nickname;
        public int user_role;
        public String username;
        public String face;
    }
}
