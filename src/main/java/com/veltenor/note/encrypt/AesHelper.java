package com.veltenor.note.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    /**
     * AES/CBC/PKCS5 with the given key, cut or zero-padded to size bits, and IV, cut or zero-padded
     * to the 16-byte block.
     */
    public AesHelper(String key, int size, String iv) {
        keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), size / 8), "AES");
        ivSpec = new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16));
    }

    /**
     * Base64 of the text encrypted with this key and IV.
     */
    public String encryptText(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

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
