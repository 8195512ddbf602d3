package com.veltenor.note.library.rx;

import com.veltenor.note.library.c.d.ApiException;
import com.veltenor.note.library.http.model.HttpResult;

import io.reactivex.functions.Function;

/**
 * Unwraps a server answer to its data; a missing or unsuccessful answer becomes ApiException.
 */
public class ResultMapper<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(HttpResult<T> result) {
        if (result == null) {
            throw new ApiException();
        }
        if (!result.success) {
            throw new ApiException(result.getErr_code(), result.message);
        }
        return result.data;
    }
}
