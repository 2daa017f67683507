/*
 * Holds an int msg, code and count, plus an initially empty list of keyword entries. Each entry
 * gives its icon, id, name and sum as strings.
 */
package com.elrator.animehead.domain.subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllHotKeywordInfo {
    public int msg;
    public int response_code;
    public int count;
    public List<HotKeywordData> data = new ArrayList<>();
    public class HotKeywordData {
        public String icon;
        public String id;
        public String name;
        public String sum;
    }
}
