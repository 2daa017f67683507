/*
 * Holds one page of list entries for a category, with the category id kept beside the count and
 * the entries.
 */
package com.elrator.animehead.domain.home;

import java.util.ArrayList;
import java.util.List;

public class CategoryListInfo {
    public int response_code;
    public int count;
    public String categoryId;
    public List<CategoryListData> data = new ArrayList<>();

    /**
     * Non-static inner class; comment_number is its only int field.
     */
    public class CategoryListData {
        public int comment_number;
        public String dateline;
        public String editor;
        public String id;
        public String image;
        public String keywords;
        public String title;
        public String author;
    }
}
