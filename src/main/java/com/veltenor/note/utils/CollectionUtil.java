/*
 * True only for a non-null collection holding at least one element.
 */
package com.veltenor.note.utils;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
