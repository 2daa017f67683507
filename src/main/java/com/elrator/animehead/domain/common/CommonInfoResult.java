/*
 * Response holder whose code and data are both ints, with a text info message.
 */
package com.elrator.animehead.domain.common;

public class CommonInfoResult {

    public int response_code;
    public String info;
    public int data;
}
