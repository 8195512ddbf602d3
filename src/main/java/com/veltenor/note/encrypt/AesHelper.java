package com.veltenor.note.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the data of responses the server marks encrypted (HttpResult.encrypt == 1): Base64 of AES/CBC/PKCS5.
 * The key and IV are the app's placeholders.
 */
public class AesHelper {

    private static final String KEY = "YOUR_AES_KEY";
    private static final String IV = "YOUR_AES_IV";

    /**
     * The plain text, or null when the data can't be decrypted (bad Base64, wrong key, no key).
     */
    public static String decryptQuietly(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
