/*
 * Holds an int msg and a data block of user and session strings.
 */
package com.elrator.animehead.domain.mine.register;

public class RegisterInfo {
    /**
     * RegisterData is an inner class, so it is created here with this instance as its enclosing
     * object and is non-null after construction.
     */
    public RegisterData data = new RegisterData();
    public int msg;

    public class RegisterData{
        public String uid;
        public String username;
        public String face;
        public String auth;
        public String isvirtual;
        public String token;
        public String sid;
        public String cookietime;
    }
}
