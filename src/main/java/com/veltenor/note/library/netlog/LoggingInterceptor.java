/*
 * Logs each OkHttp call after it completes: intercept lets the chain produce the response first.
 * It then writes one debug log entry for the request URL, headers and body, and one for the
 * response message, headers and body, reading the response body without consuming it.
 */
package com.veltenor.note.library.netlog;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * @introduction: 拦截并打印http请求日志
 */

public class LoggingInterceptor implements Interceptor {
    public static final String TAG = "netRequestTag";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * Copies the body into a fresh buffer and decodes it with the charset from its content type,
     * UTF-8 by default; a null body or a write failure gives null.
     */
    public String requestBodyToString(RequestBody requestBody) {
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
                Charset charset = CHARSET_UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }

                return buffer.readString(charset);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String responseBodyToString(ResponseBody responseBody) {
        BufferedSource source = responseBody.source();
        try {
            // Forces the whole body into the source's buffer; reading a clone leaves that buffer
            // intact for the caller.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Buffer buffer = source.buffer();
        Charset charset = CHARSET_UTF8;
        return "response:" + buffer.clone().readString(charset);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Proceeding first means both log entries appear only after the response, and nothing is
        // logged when proceed throws.
        Response response = chain.proceed(request);

        // 请求日志拦截
        Log.d(TAG, "requestURL:-------" + request.url() + "\n" +
                "requestHeaders:-------{" + request.headers().toString() + "}\n" +
                "\nrequestBody:-------" + requestBodyToString(request.body()));

        // 响应日志拦截
        Log.d(TAG, "responseMessage:-------" + response.message() + "\n" +
                "responseHeaders:" + "--------{" + response.headers().toString() + "}\n" +
                "\nresponseBody:-------" + " " + responseBodyToString(response.body()));

        return response;
    }
}
