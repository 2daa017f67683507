/*
 * Response holder with int code, info text, data kept as raw String, and an exception message.
 */
package com.elrator.animehead.domain.common;

public class SimpleHttpResponse {
    public int response_code;
    public String info;
    public String data;
    /**
     * exception message
     */
    public String exMessage;
}
