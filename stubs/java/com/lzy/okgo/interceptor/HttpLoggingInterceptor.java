// Stand-in for OkGo 3.x (not served): an OkHttp interceptor that logs each exchange through
// java.util.logging (logger named by the tag, at the colour level). BASIC: request and status
// lines; HEADERS: plus headers; BODY: plus text bodies (form, JSON, XML, text), binary and
// multipart bodies are left out.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        Connection connection = chain.connection();
        RequestBody requestBody = request.body();
        log("--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : ""));
        if (headers) {
            if (requestBody != null && requestBody.contentType() != null) {
                log("Content-Type: " + requestBody.contentType());
            }
            logHeaders(request.headers());
            if (bodies && requestBody != null) {
                if (isText(requestBody.contentType())) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    log(buffer.readString(charset(requestBody.contentType())));
                } else {
                    log("(body omitted: " + requestBody.contentType() + ")");
                }
            }
            log("--> END " + request.method());
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (!headers) {
            return response;
        }
        logHeaders(response.headers());
        ResponseBody responseBody = response.body();
        if (bodies && responseBody != null) {
            MediaType type = responseBody.contentType();
            if (isText(type)) {
                byte[] bytes = responseBody.bytes();
                log(new String(bytes, charset(type)));
                response = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
            } else {
                log("(body omitted: " + type + ")");
            }
        }
        log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers h) {
        for (int i = 0, n = h.size(); i < n; i++) {
            log(h.name(i) + ": " + h.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        if ("text".equals(type.type())) {
            return true;
        }
        String subtype = type.subtype().toLowerCase();
        return subtype.contains("json") || subtype.contains("xml") || subtype.contains("html")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
