/*
 * Holds a count and a list of banner entries with image, link, display and ordering fields.
 */
package com.elrator.animehead.domain.home;

import java.util.ArrayList;
import java.util.List;

public class BannerInfo {
    public int count;
    public List<BannerData> data = new ArrayList<>();

    /**
     * Non-static inner class, so each instance needs an enclosing BannerInfo.
     */
    public class BannerData {

        public long id;
        public String caption;
        public String img_url;
        public String img_link;
        public String is_show;
        public int is_ad;
        public int is_shop;
        public String last_update;
        public String sort_order;
    }

}
