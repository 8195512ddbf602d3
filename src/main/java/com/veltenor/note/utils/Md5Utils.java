/*
 * Computes MD5 digests of files, strings and byte arrays and returns them as lowercase hex. All of
 * them share one static MessageDigest created when the class loads. The methods that update it are
 * synchronized on the class, so concurrent callers do not mix their input, and digest() resets it
 * after each result. stringMd5 goes through bytesMd5, and the hex helpers turn each byte into two
 * characters.
 */
package com.veltenor.note.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件MD5值的工具类
 */
public class Md5Utils {

    /**
     * MD5 摘要器
     */
    private static MessageDigest digest = null;

    static {
        try {
            // If MD5 were unavailable, digest would stay null: fileMd5 would then return null and
            // bytesMd5 would throw a NullPointerException.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println("MD5FileUtil messagedigest初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * 全局数组，提供byte[]到hex string的转换
     */
    private final static char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * byte[]数组转换为HexString
     */
    private static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0, bytes.length);
    }

    /**
     * byte[]数组转换为HexString
     */
    private static String toHexString(byte[] bytes, int offset, int length) {
        StringBuffer strBuf = new StringBuffer(length * 2);
        for (int i = offset; i < offset + length; i++) {
            // The high nibble and then the low nibble index the table; e.g. byte 0x3A gives '3'
            // then 'a'. Masking before the shift keeps negative bytes in range, so 0xFF gives 'f',
            // 'f'.
            char c0 = hexDigits[(bytes[i] & 0xf0) >> 4];
            char c1 = hexDigits[bytes[i] & 0x0f];
            strBuf.append(c0);
            strBuf.append(c1);
        }
        return strBuf.toString();
    }

    /**
     * 计算文件的MD5校验值，失败时返回 null
     */
    public static synchronized String fileMd5(File file) {
        String md5Value = null;
        try (FileInputStream in = new FileInputStream(file);
             FileChannel ch = in.getChannel()) {
            // The whole file is mapped read-only in one piece, so it must fit in a single mapping,
            // which is limited to Integer.MAX_VALUE bytes.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            digest.update(byteBuffer);
            // digest() returns 16 bytes and resets the digester, which gives a 32-character hex
            // string.
            md5Value = toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is null when opening, mapping or hashing the file fails.
        return md5Value;
    }

    /**
     * 计算字符串的MD5校验值
     */
    public static String stringMd5(String text) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that encoding.
        return bytesMd5(text.getBytes());
    }

    /**
     * 计算字节数组的MD5校验值
     */
    public static synchronized String bytesMd5(byte[] bytes) {
        digest.update(bytes);
        return toHexString(digest.digest());
    }
}
