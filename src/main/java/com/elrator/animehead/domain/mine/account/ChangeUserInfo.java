/*
 * Holds an outer code, message, content and type, plus a nested data object that carries its own
 * code and an affect_line count.
 */
package com.elrator.animehead.domain.mine.account;

/**
 * 更换用户绑定、解绑信息的返回结果
 */
public class ChangeUserInfo {
    public int response_code;
    public String info;
    public ChangeUserData data = new ChangeUserData();
    public String content;
    public int type;

    /**
     * Non-static inner class, so every ChangeUserData holds a reference to an enclosing
     * ChangeUserInfo; the field initializer on data supplies one, so data starts non-null.
     */
    public class ChangeUserData {
        public int response_code;
        public int affect_line;
    }
}
