/*
 * Reply with an int code and info text. Its data is built eagerly, so data is non-null and only
 * code may be null.
 */
package com.elrator.animehead.domain.mine.register;

public class VerificationCodeInfo {
    public int response_code;
    public String info;
    public VerificationCodeData data = new VerificationCodeData();

    public class VerificationCodeData{
        public String code;
    }
}
