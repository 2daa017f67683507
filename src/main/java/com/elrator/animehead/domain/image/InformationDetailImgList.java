/*
 * Holds an image-detail response with a title, a description, a content_image string and author
 * details, each nested object created eagerly.
 */
package com.elrator.animehead.domain.image;

public class InformationDetailImgList {
    public int response_code;
    public ImageListData data=new ImageListData();

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing
     * InformationDetailImgList.
     */
    public class ImageListData{
        public String title;
        public String desc;
        public String content_image;
        public ImageListAuthor author=new ImageListAuthor();
    }
    public class ImageListAuthor{
        public String uid;
        public String nickname;
        public String username;
        public String face;
        public String aboutme;
    }
}
