package com.veltenor.note.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Deep copies by serialization, so an edited copy leaves the original untouched. The objects must
 * be Serializable.
 */
public class ListUtils {

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> source) throws IOException, ClassNotFoundException {
        return (List<T>) copy(source);
    }

    /** Like deepCopyList for any object; an object that can't be copied gives an IllegalArgumentException. */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T source) {
        try {
            return (T) copy(source);
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("cannot copy " + source, e);
        }
    }

    private static Object copy(Object source) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(source);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }
}
