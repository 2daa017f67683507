/*
 * Holds one page of news entries with a category id. The entry fields match those of
 * CategoryListInfo's entries, but the entries are a separate type.
 */
package com.elrator.animehead.domain.home;

import java.util.ArrayList;
import java.util.List;

public class MoreNewsInfo {

    public int response_code;
    public int count;
    public String categoryId;
    public List<MoreNewsData> data = new ArrayList<>();

    /**
     * Non-static inner class, so it needs an enclosing MoreNewsInfo.
     */
    public class MoreNewsData {
        public String id;
        public String title;
        public String dateline;
        public String image;
        public String editor;
        public String keywords;
        public String author;
        public int comment_number;

    }
}
