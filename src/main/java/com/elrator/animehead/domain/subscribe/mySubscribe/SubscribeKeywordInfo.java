/*
 * Holds an int code and count and a list of keyword entries. Each entry's sum is an int, where
 * AllHotKeywordInfo keeps it as a string.
 */
package com.elrator.animehead.domain.subscribe.mySubscribe;

import java.util.ArrayList;
import java.util.List;

public class SubscribeKeywordInfo {
    public int response_code;
    public int count;
    public List<SubscribeKeywordData> data = new ArrayList<>();
    public class SubscribeKeywordData {
        public String id;
        public int sum;
        public String icon;
        public String name;

    }
}
