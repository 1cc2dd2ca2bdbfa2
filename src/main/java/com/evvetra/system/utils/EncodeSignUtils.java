package com.evvetra.system.utils;

import edan.common.FunHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数签名: builds the query string of a signed link.
 */
public class EncodeSignUtils {

    /**
     * The parameters are joined as key=value&... in the map's iteration order; sign is the MD5
     * (lower-case hex) of that text followed by the secret. The result is the same parameters,
     * URL-encoded (UTF-8), with &sign=... appended.
     */
    public static String encodeNlSignParams(Map<String, String> params, String secret) {
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (plain.length() > 0) {
                plain.append('&');
                encoded.append('&');
            }
            plain.append(entry.getKey()).append('=').append(value);
            encoded.append(urlEncode(entry.getKey())).append('=').append(urlEncode(value));
        }
        String sign = FunHelper.getMD5(plain.toString() + secret);
        if (encoded.length() > 0) {
            encoded.append('&');
        }
        return encoded.append("sign=").append(sign).toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
