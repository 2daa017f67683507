/*
 * Item shared by editor and keyword lists. isEditor tells which kind an item is, and both flags
 * stay false unless set.
 */
package com.elrator.animehead.domain.subscribe;

import java.io.Serializable;

public class EditorAndKeywordData implements Serializable{
    public String id;
    public String name;
    public String icon;
    public boolean isEditor = false;
    public boolean isFromMengQuan = false;
    public String username;//萌圈来源编辑特有属性 用于圈子作者接口返回参数
    public String nickname;//同上
    public String aboutMe;//"aboutme"
    public String keyWordId;//同上  "uid"

    public EditorAndKeywordData() {
        super();
    }

    /**
     * Leaves isFromMengQuan false and username, nickname, aboutMe and keyWordId null, so callers
     * must set those directly.
     */
    public EditorAndKeywordData(String id, String name, String icon, boolean isEditor) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.isEditor = isEditor;
    }
}
