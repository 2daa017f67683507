/*
 * Holds an int code and count and an initially empty list of entries. MyFootprintInfo and
 * MyCollectionInfo both extend it without adding fields.
 */
package com.elrator.animehead.domain.subscribe.detail;

import java.util.ArrayList;
import java.util.List;

public class SubscribeDetailInfo {
    public int response_code;
    public int count;
    public List<SubscribeDetailData> data = new ArrayList<>();

    public class SubscribeDetailData {
        public String id;
        public String title;
        public String author;
        public String editor;
        public String keywords;
        public String dateline;
        public String image;
        /**
         * comment_number is the only int field; the other values are strings.
         */
        public int comment_number;
        /**
         * Primitive, so false unless set.
         */
        public boolean isShowDeleteBtn;
        public String article_id;// 收藏尺度字段
    }
}
