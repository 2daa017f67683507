/*
 * Holds the avatar and uid of a user, with username and phone as optional extras.
 */
package com.elrator.animehead.domain.mine.login;

/**
 * 已登录用户的信息
 */
public class AlreadyLoggedInfo {
    public String face;
    public String uid;

    public String username;
    public String phone;

    /**
     * Only face and uid are set; username and phone stay null until assigned.
     */
    public AlreadyLoggedInfo(String face, String uid) {
        this.face = face;
        this.uid = uid;
    }
}
