/*
 * Builds a request signature: it percent-encodes and sorts the parameters, puts the method and
 * encoded URI in front, appends the secret and hashes the result with MD5. Any failure yields an
 * empty string instead of an exception.
 */
package com.elrator.animehead.http;

import com.elrator.animehead.utils.MD5;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultHttpUtils<T> {

    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";

    /**
     * 生成oauthSign
     *
     * @param request_method 请求方法
     * @param baseURI        获取uri
     * @param params
     * @param secrect
     * @return oauth_sign
     */
    public static String getOauthSign(String request_method, String baseURI, Map<String, String> params, String secrect) {

        String oauth_signature = "";
        try {
            List<String> paramList = new ArrayList<>(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair becomes encodedKey%3DencodedValue, so the sort below orders by encoded
                // key first; for example {b=2, a=1} gives a%3D1 then b%3D2.
                String keyString = URLEncoder.encode(entry.getKey()) + "%3D" + URLEncoder.encode(entry.getValue());
                paramList.add(keyString);
            }
            Collections.sort(paramList);
            String paramString = "";
            for (String item : paramList) {
                paramString += item + "%26";
            }

            // Strips the trailing %26, giving a%3D1%26b%3D2 in the example. With an empty map this
            // becomes substring(0, -3), which throws; the catch swallows it and the method returns
            // an empty string.
            paramString = paramString.substring(0, paramString.length() - 3);
            String baseString = request_method + "&" + URLEncoder.encode(baseURI) + "&" + paramString;
            oauth_signature = MD5.getMD5(baseString + secrect);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return oauth_signature;
    }

}
