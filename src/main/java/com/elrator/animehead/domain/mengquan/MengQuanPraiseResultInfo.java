/*
 * Holds the result of a praise action: data, info, response code and exMessage, all as Strings.
 */
package com.elrator.animehead.domain.mengquan;

public class MengQuanPraiseResultInfo {

    /**
     * data :
     * info : 请求成功!
     * response_code : 1000
     * exMessage :
     */
    public String data;
    public String info;
    public String response_code;
    public String exMessage;
}
