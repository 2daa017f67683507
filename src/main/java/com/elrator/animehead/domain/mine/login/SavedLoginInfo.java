/*
 * Holds a user's uid, profile values, password and three play values (name, id, cover) as plain
 * fields, filled through one of two constructors.
 */
package com.elrator.animehead.domain.mine.login;

/**
 * 保存的登录信息
 */
public class SavedLoginInfo {
    public String face;
    public String uid;

    public String username;
    public String nickname;
    public String phone;
    public String birthday;
    public int sex;
    public String aboutme;
    public String password;

    public String playName;
    public String playId;
    public String playCover;


    /**
     * Twelve positional arguments, eleven of them strings, so a swapped pair compiles without
     * complaint; keep call sites in this exact order.
     */
    public SavedLoginInfo(String face, String uid, String username,
                          String nickname, String phone, String birthday, int sex, String aboutme, String password,
                          String playName, String playId, String playCover) {
        super();
        this.face = face;
        this.uid = uid;
        this.username = username;
        this.nickname = nickname;
        this.phone = phone;
        this.birthday = birthday;
        this.sex = sex;
        this.aboutme = aboutme;
        this.password = password;
        this.playName = playName;
        this.playId = playId;
        this.playCover = playCover;
    }

    /**
     * Sets only uid and username; sex defaults to 0 and every other field stays null.
     */
    public SavedLoginInfo(String uid, String username) {
        super();
        this.uid = uid;
        this.username = username;
    }
}
