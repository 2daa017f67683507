/*
 * Base for signed request parameters: subclasses pass the endpoint path up, then take a
 * Unix-seconds timestamp from getTime and a signature from getSign, and toJson serializes the
 * finished object with Gson.
 */
package com.elrator.animehead.domain.http;

import com.google.gson.Gson;
import com.elrator.animehead.http.HttpObjectUtils;

/**
 * 放签名和时间戳的对象。这个对象是是基类。
 * 拼接出来的字符串是  表面接口地址的，各个接口都不一样。所以接口地址参数需要通过构造方法传递。
 */
public class MyBaseParamWithSignInfo {
    private String url;

    public MyBaseParamWithSignInfo(String url) {
        this.url = url;
    }

    public String getTime() {
        // Seconds, not milliseconds: currentTimeMillis is divided by 1000 and truncated, so 12345
        // ms becomes "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getSign() {
        // The first character is dropped before splitting, so "/user/info" yields "user" and
        // "info"; a path with fewer than two segments throws ArrayIndexOutOfBoundsException.
        String[] segments = url.substring(1, url.length()).split("/");
        return HttpObjectUtils.encrypt(segments[0], segments[1], getTime());
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
