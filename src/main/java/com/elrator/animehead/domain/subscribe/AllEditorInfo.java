/*
 * Holds an int code, count and msg, plus an initially empty list of entries with ids, about text,
 * names and face.
 */
package com.elrator.animehead.domain.subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllEditorInfo {

    public int response_code;
    public int count;
    public int msg;
    public List<AllEditorData> data = new ArrayList<>();

    /**
     * Inner class, so entries can only be built directly through an AllEditorInfo instance.
     */
    public class AllEditorData {
        public String uid;
        public String id;
        public String aboutme;
        public String real_name;
        public String nickname;
        public String username;
        public String face;
    }
}
