package com.veltenor.note.library.utils;

/**
 * Rejects a missing argument at once instead of on first use.
 */
public class ArgumentChecker {

    public static <T> T check(T argument) {
        if (argument == null) {
            throw new NullPointerException("argument is null");
        }
        return argument;
    }
}
