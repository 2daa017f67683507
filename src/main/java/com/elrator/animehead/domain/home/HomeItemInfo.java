/*
 * Holds home sections, each with an id, name, sort value, image and its own list of entries. The
 * two levels nest as data, then each section's list.
 */
package com.elrator.animehead.domain.home;

import java.util.ArrayList;
import java.util.List;

public class HomeItemInfo {
    public int count;
    public int response_code;
    public List<HomeItemData> data = new ArrayList<>();

    public class HomeItemData {
        public long id;
        public String name;
        public int sort;
        public String img;
        public List<HomeItemListData> list = new ArrayList<>();
    }

    /**
     * Non-static inner class, so code outside needs an outer instance, as in info.new
     * HomeItemListData().
     */
    public class HomeItemListData {
        public long dateline;
        public String title;
        public long id;
        public String nickname;
        public String editor;
        public String cover_img;

        public HomeItemListData() {
        }

        /**
         * Leaves dateline at 0, since it is not a parameter.
         */
        public HomeItemListData(String cover_img, String editor, long id, String nickname, String title) {
            this.cover_img = cover_img;
            this.editor = editor;
            this.id = id;
            this.nickname = nickname;
            this.title = title;
        }
    }
}
