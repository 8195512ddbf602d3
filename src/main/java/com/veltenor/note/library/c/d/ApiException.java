package com.veltenor.note.library.c.d;

/**
 * A failed request or server answer, with the HTTP status, the server's err_code or one of the
 * client codes that HttpResultObserver assigns (999 parse, 10000 network, 10001 timeout, 10004 TLS,
 * -1 other).
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException() {
        this(-1, null);
    }

    public ApiException(int code) {
        this(code, null);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
