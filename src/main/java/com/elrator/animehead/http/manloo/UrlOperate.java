/*
 * Builds a signed copy of a URL and splits a URL's query into a map. signUrl keeps the part before
 * '?', adds a millisecond timestamp to the existing query pairs, sorts them and rebuilds the URL.
 * It then appends the MD5 of that URL, followed directly by the password, as a sign parameter. It
 * returns null when the URL cannot be parsed or MD5 is unavailable. getParamsMap works on its own
 * and reads raw key=value pairs after the '?'.
 */
package com.elrator.animehead.http.manloo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlOperate {

    /**
     * Tag
     */
    private static final String TAG = "UrlOperate";

    /**
     * 签名url
     */
    public static String signUrl(String uploadUrl, String uploadUrlPassword) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        List<String> paramList = new ArrayList<String>();
        try {
            URL url = new URL(uploadUrl);
            String baseUrl;
            if (url.toString().indexOf("?") > 0) {
                baseUrl = url.toString().substring(0, url.toString().indexOf("?"));
            } else {
                baseUrl = url.toString();
            }
            if (url.getQuery() == null || url.getQuery().equals("")) {
                // querystring为空
            } else {
                // 存在querystring
                String[] paramArr = url.getQuery().split("&");
                for (int i = 0; i < paramArr.length; i++) {
                    paramList.add(paramArr[i]);
                }
            }
            // 加入时间戳
            paramList.add("timestamp=" + timestamp);
            // 排序
            Collections.sort(paramList);
            // After sorting by the whole "key=value" text, a query "b=2&a=1" becomes
            // "?a=1&b=2&timestamp=<ms>": the first pair gets '?' and later ones '&', and the
            // timestamp keeps the list from ever being empty.
            StringBuffer buffer = new StringBuffer();
            buffer.append(baseUrl);
            String joinStr = "?";
            for (String param : paramList) {
                buffer.append(joinStr + param);
                joinStr = "&";
            }
            String urlStr = buffer.toString();
            // The password is appended only after urlStr is captured, so it feeds the digest but
            // never appears in the returned URL.
            buffer.append(uploadUrlPassword);
            // MD5加密
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs;
            StringBuffer result = new StringBuffer();
            try {
                bs = md.digest(buffer.toString().getBytes("UTF-8"));
                for (byte b : bs) {
                    // Each byte gives two lowercase hex digits, high nibble first (0x0A gives
                    // "0a"), so the 16-byte digest becomes 32 characters.
                    result.append(Integer.toHexString((b & 0xF0) >>> 4));
                    result.append(Integer.toHexString(b & 0x0F));
                }
            } catch (UnsupportedEncodingException e) {
                bs = md.digest(buffer.toString().getBytes());
                for (byte b : bs) {
                    result.append(Integer.toHexString((b & 0xF0) >>> 4));
                    result.append(Integer.toHexString(b & 0x0F));
                }
            }
            // 最终url
            String lastUrl = urlStr + "&sign=" + result.toString();
            return lastUrl;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Requires a '?' in the URL, since urlArr[1] is read without a check; text after a second '?'
     * is dropped.
     */
    public static Map<String, String> getParamsMap(String url) {
        String[] urlArr = url.split("\\?");
        String[] params = urlArr[1].split("&");

        Map<String, String> paramsMap = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
            String[] paramsArr = params[i].split("=");
            // A pair without exactly one '=' maps to an empty string, so "a", "a=" and "a=b=c" all
            // give ""; a repeated key keeps its last value.
            paramsMap.put(paramsArr[0], paramsArr.length == 2 ? paramsArr[1] : "");
        }
        return paramsMap;
    }


}
