/*
 * Wraps each OkHttp call: it builds one log message for the request, times chain.proceed, builds
 * one message for the response, and returns the response unchanged. Settings are read live through
 * the shared builder reference, so changing a Builder after build() also changes the interceptor
 * already built from it. At BASIC only the first line of each message is logged; HEADERS adds the
 * headers and BODY adds text bodies, with a note in place of any body that is not printed.
 */
package com.evvetra.system.logging;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp 日志拦截器: when loggable, each request and its response are written through
 * android.util.Log with the priority given by log(int) and the request/response tags, in the
 * detail chosen by setLevel(Level). When not loggable it only passes the call on.
 */
public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Bodies longer than this are not printed in full */
    private static final long MAX_BODY = 64 * 1024;

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A disabled interceptor adds no work: the request goes straight on, and nothing is timed
        // or printed.
        if (!builder.isLoggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder req = new StringBuilder();
        req.append("--> ").append(request.method()).append(' ').append(request.url());
        if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
            req.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        if (builder.level == Level.BODY && requestBody != null) {
            // A request body is printed only when its media type looks textual and its declared
            // length is within MAX_BODY; writeTo copies it into a separate buffer for reading.
            if (isText(requestBody.contentType()) && requestBody.contentLength() <= MAX_BODY) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                req.append('\n').append(buffer.readString(charset(requestBody.contentType())));
            } else {
                req.append("\n(").append(requestBody.contentLength()).append("-byte body omitted)");
            }
        }
        print(builder.requestTag, req.toString());

        // The timing covers only the rest of the chain, not the time spent building the request
        // log.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            print(builder.responseTag, "<-- HTTP FAILED: " + request.url() + " " + e);
            // The failure is logged and then rethrown, so callers still receive the original
            // IOException.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        StringBuilder res = new StringBuilder();
        res.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
            res.append('\n').append(response.headers());
        }
        if (builder.level == Level.BODY && response.body() != null) {
            MediaType contentType = response.body().contentType();
            if (isText(contentType)) {
                // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller
                // can still read all of it; a 100 KB JSON body is logged as its first 65,536
                // bytes.
                res.append('\n').append(response.peekBody(MAX_BODY).string());
            } else {
                res.append("\n(binary body omitted)");
            }
        }
        print(builder.responseTag, res.toString());
        return response;
    }

    private void print(String tag, String msg) {
        Log.println(builder.type, tag, msg);
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String subtype = mediaType.subtype().toLowerCase();
        // Only the subtype is lower-cased. For example, application/json; charset=utf-8 and
        // text/csv both count as text, while image/png does not.
        return "text".equals(mediaType.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html") || subtype.contains("plain");
    }

    private static Charset charset(MediaType mediaType) {
        Charset charset = mediaType == null ? null : mediaType.charset(UTF8);
        // Falls back to UTF-8 when there is no media type or the media type names no charset.
        return charset == null ? UTF8 : charset;
    }

    /**
     * 构建者
     */
    public static class Builder {
        private static final String TAG = "LoggingI";

        private boolean isLoggable;
        /**
         * Defaults: logging stays off until loggable(true) is called; after that it uses BASIC
         * detail at Log.DEBUG priority, with the same tag for requests and responses.
         */
        private Level level = Level.BASIC;
        private int type = Log.DEBUG;
        private String requestTag = TAG;
        private String responseTag = TAG;

        /** 是否开启日志打印 */
        public Builder loggable(boolean isLoggable) {
            this.isLoggable = isLoggable;
            return this;
        }

        /** 打印的等级 */
        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** 打印类型: an android.util.Log priority (Log.VERBOSE .. Log.ASSERT) */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        /** request 的 Tag */
        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        /** response 的 Tag */
        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
