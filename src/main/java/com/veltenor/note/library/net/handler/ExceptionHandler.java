/*
 * Turns any error from a request chain into an ApiException, then lets ErrorMessages pick the
 * user-facing text for its code.
 */
package com.veltenor.note.library.net.handler;

import com.veltenor.note.library.c.d.ApiException;
import com.veltenor.note.library.net.error.ErrorMessages;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The user-facing text for any error of a request chain.
 */
public class ExceptionHandler {

    public static String getMessage(Throwable e) {
        ApiException ex;
        // An ApiException keeps its own code and message, so server err_codes pass through
        // unchanged.
        if (e instanceof ApiException) {
            ex = (ApiException) e;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            ex = new ApiException(10000, e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            ex = new ApiException(10001, e.getMessage());
        } else {
            ex = new ApiException(-1, e.getMessage());
        }
        return ErrorMessages.getMessage(ex);
    }
}
