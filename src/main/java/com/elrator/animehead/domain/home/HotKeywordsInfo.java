/*
 * Holds a count and a list of keyword entries with name, sum and icon, all Serializable.
 */
package com.elrator.animehead.domain.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotKeywordsInfo implements Serializable {
    public int count;
    public List<HotKeyWordsData> data = new ArrayList<>();

    /**
     * As a non-static inner class it keeps a reference to its outer object, which Java serializes
     * along with it; that works because the outer class is Serializable.
     */
    public class HotKeyWordsData implements Serializable {
        public long id;
        public String name;
        public int sum;
        public String icon;
    }


}
