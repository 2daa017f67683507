/*
 * Holds a string code, an int count and a list of user entries. The entry type is static nested,
 * so it needs no AllMengZhuInfo to be built.
 */
package com.elrator.animehead.domain.subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllMengZhuInfo {
    public String response_code;
    public int count;
    public List<AllMengZhuData> data = new ArrayList<>();

    public static class AllMengZhuData {
        public String uid;
        public String aboutme;
        public String nickname;
        public String user_role;
        public String username;
        public String face;
    }
}
