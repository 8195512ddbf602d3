/*
 * Hands Gson a StringTypeAdapter for any value whose raw type is String, and returns null for
 * every other type so that Gson falls back to its other factories.
 */
package com.veltenor.note.library.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (raw == String.class) {
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
        return null;
    }
}
