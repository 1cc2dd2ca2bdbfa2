// Part of the backend replacement for the maker's server (stubs/server): a refused request.
package com.evvetra.server;

/** Thrown by an endpoint to answer {"return_code":code,"return_msg":message}. */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
