/*
 * Produces two kinds of string: random UUIDs for new rows and path-based upload keys. Apart from
 * hash, every other public method forwards to generateUuid or createKey, so a change to either of
 * those two changes all of its aliases at once.
 */
package com.veltenor.note.utils;

import com.veltenor.note.library.utils.FileUtils;

import java.util.UUID;

/**
 * Ids for new rows and object keys for uploads. A file's key is the MD5 of its path plus the
 * path's extension, so the same path always maps to the same key.
 */
public class IdUtils {

    /**
     * A type-4 random UUID in its standard 36-character text form, so two calls are not expected
     * to return the same id.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String generateId() {
        return generateUuid();
    }

    public static String newUuid() {
        return generateUuid();
    }

    public static String createUuid() {
        return generateUuid();
    }

    public static String hash(String text) {
        return Md5Utils.stringMd5(text);
    }

    public static String createKey(String path) {
        // The key comes from the path text alone, not from the file's contents, so the same file
        // under two paths gets two keys. Example: if the extension is jpg, the key is hash(path) +
        // ".jpg"; with no extension, no dot is appended.
        String extension = FileUtils.getExtension(path);
        return hash(path) + (extension.isEmpty() ? "" : "." + extension);
    }

    public static String createFileKey(String path) {
        return createKey(path);
    }

    public static String buildFileKey(String path) {
        return createKey(path);
    }

    public static String getFileKey(String path) {
        return createKey(path);
    }

    public static String fromPath(String path) {
        return createKey(path);
    }

    public static String generateName(String path) {
        return createKey(path);
    }

    public static String createImageName(String path) {
        return createKey(path);
    }

    public static String createImageKey(String path) {
        return createKey(path);
    }

    public static String generateImageKey(String path) {
        return createKey(path);
    }

    public static String createAudioName(String path) {
        return createKey(path);
    }

    public static String createAudioKey(String path) {
        return createKey(path);
    }

    public static String getAudioKey(String path) {
        return createKey(path);
    }

    public static String getVideoKey(String path) {
        return createKey(path);
    }

    public static String createVideoKey(String path) {
        return createKey(path);
    }
}
