package com.veltenor.note.library.c.d;

/** Refreshing the access token failed or was tried too often; the user must log in again. */
public class TokenRefreshException extends ApiException {

    public TokenRefreshException(int code, String message) {
        super(code, message);
    }
}
