/*
 * Holds an int msg and a LoginDataInfo with the user's names, token, auth, sid and a long
 * cookietime; data starts null.
 */
package com.elrator.animehead.domain.mine.login;

public class LoginInfo {

    public int msg;
    public LoginDataInfo data;

    /**
     * Non-static inner class, so instances need an enclosing LoginInfo.
     */
    public class LoginDataInfo {
        public String username;
        public String face;
        public String uid;
        public String token;
        public String auth;
        public int isvirtual;
        public String sid;
        public long cookietime;
    }
}
