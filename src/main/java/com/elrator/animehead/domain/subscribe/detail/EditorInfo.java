/*
 * Holds an int code and an eagerly built data block whose author is also built eagerly. As a
 * result, data.author is non-null after construction.
 */
package com.elrator.animehead.domain.subscribe.detail;

import java.io.Serializable;

public class EditorInfo implements Serializable {

    public int response_code;

    public EditorData data = new EditorData();

    public class EditorData {
        /**
         * AuthorData is an inner class of EditorInfo, not of EditorData, so this initializer binds
         * it to the enclosing EditorInfo instance.
         */
        public AuthorData author = new AuthorData();
        public String content_image;
    }

    public class AuthorData {
        public String id;
        public String uid;
        public String nickname;
        public String face;
        public String username;
        public String aboutme;
    }
}
