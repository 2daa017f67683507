/*
 * Same shape as AllMengZhuInfo: a string code, an int count and a list of static nested user
 * entries with a string user_role.
 */
package com.elrator.animehead.domain.subscribe.mySubscribe;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMengzhuInfo {
    public String response_code;
    public int count;
    public List<SubscribeMengzhuData> data = new ArrayList<>();

    public static class SubscribeMengzhuData {
        public String uid;
        public String aboutme;
        public String nickname;
        public String user_role;
        public String username;
        public String face;
    }
}
