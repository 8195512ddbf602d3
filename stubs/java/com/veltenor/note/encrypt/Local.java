/*
 * Stand-in for the app's native request signer (encrypt.Local, a JNI library that is not in the tree). It keeps the
 * caller's form, code(signs, size) -> signature bytes, and signs plainly: SHA-256 over "key=value" pairs joined
 * by "&" in the given order. The real algorithm and secret stay unknown; the server stand-in does not check it.
 */
package com.veltenor.note.encrypt;

import com.veltenor.note.bean.Sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Local {

    /** size is the caller's buffer hint (1000 plus the values' length); the digest needs none. */
    public byte[] code(List<Sign> signs, int size) throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder();
        for (Sign sign : signs) {
            if (text.length() > 0) text.append('&');
            text.append(sign.getKey()).append('=').append(sign.getValue());
        }
        return MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
