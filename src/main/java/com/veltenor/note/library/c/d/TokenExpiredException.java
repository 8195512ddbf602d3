package com.veltenor.note.library.c.d;

/** The server refused the access token as expired; TokenRetryHandler refreshes it and retries. */
public class TokenExpiredException extends ApiException {

    public TokenExpiredException(int code, String message) {
        super(code, message);
    }
}
