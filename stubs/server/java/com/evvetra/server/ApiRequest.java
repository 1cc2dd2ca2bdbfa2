// Part of the backend replacement for the maker's server (stubs/server): one parsed request.
package com.evvetra.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to an API path: the query string, url-encoded form, multipart text parts and the
 * top-level fields of a JSON body all end up in params; multipart files in files.
 */
public final class ApiRequest {

    /** One uploaded file of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The part of the path after api_home, e.g. "news_url_new". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The body as text when it was JSON, else "". */
    public String body = "";

    ApiRequest(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** The param, or null when it was not sent. */
    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String def) {
        String value = params.get(name);
        return value == null ? def : value;
    }

    /** The param; a missing or empty one answers return_code 400. */
    public String required(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(400, "缺少参数: " + name);
        }
        return value.trim();
    }

    /** The param as a number, def when not sent; a malformed one answers return_code 400. */
    public int getInt(String name, int def) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, "参数格式错误: " + name);
        }
    }
}
