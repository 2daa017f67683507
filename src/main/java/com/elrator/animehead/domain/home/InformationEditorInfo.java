/*
 * Holds an editor's author details, keyword list and content image.
 */
package com.elrator.animehead.domain.home;

import java.util.ArrayList;
import java.util.List;

public class InformationEditorInfo {
    public int response_code;
    /**
     * Pre-filled, as are author and keyword, so a chain like data.author.nickname does not throw
     * before filling unless some level is set to null.
     */
    public EditorData data = new EditorData();

    public class EditorData {
        public AuthorData author = new AuthorData();
        public List<String> keyword = new ArrayList<>();
        public String content_image;
    }

    public class AuthorData {
        public String id;
        public String uid;
        public String nickname;
        public String face;
        public String aboutme;
        public String username;
    }

}
