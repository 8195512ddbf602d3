package com.veltenor.note.network;

import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * First in the chain, so it sees the final response: when the server sends a Content-MD5 digest (RFC 1864) of the
 * body, a body that doesn't match it fails the call as an IOException. Responses without a digest pass unchanged.
 */
public class DigestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String digest = response.header("Content-MD5");
        ResponseBody body = response.body();
        if (digest == null || body == null) {
            return response;
        }
        byte[] bytes = response.peekBody(Long.MAX_VALUE).bytes();
        try {
            String actual = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
            if (!actual.equals(digest.trim())) {
                response.close();
                throw new IOException("response body does not match its Content-MD5");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return response;
    }
}
