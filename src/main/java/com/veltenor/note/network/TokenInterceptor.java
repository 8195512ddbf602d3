/*
 * Inspects each JSON response for token errors. A failed body with err_code 401 triggers a
 * synchronous refresh through ApiService. If the refresh succeeds, the request is re-stamped via
 * ParamsInterceptor and sent again. If the refresh gives up, or a failed body carries 403,
 * redirectToLogin opens a login screen. The response body is buffered and read from a clone, so
 * the caller still receives the full content.
 */
package com.veltenor.note.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.Token;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.NotifyLoginActivity;
import com.veltenor.note.ui.login.activity.SplashActivity;
import com.veltenor.note.utils.LogOutUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class TokenInterceptor implements Interceptor {
    /**
     * This state belongs to the interceptor instance. retryCount resets when a refresh ends, and
     * tokenRefreshed resets once the login flow has been started.
     */
    private int retryCount = 0;
    /**
     * With maxRetry 2, refreshToken makes at most three refresh calls before giving up, since it
     * stops only once retryCount exceeds 2.
     */
    private int maxRetry = 2;
    /**
     * Set by refreshToken when it gives up, not when a refresh succeeds; intercept reads it and
     * clears it before redirecting.
     */
    private boolean tokenRefreshed = false;

    private ParamsInterceptor paramsInterceptor;

    public TokenInterceptor() {
        paramsInterceptor = new ParamsInterceptor();
    }


    private void redirectToLogin(String oldJsonResponse) {
        // Nothing happens while SplashActivity is on top or when no user is logged in.
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (null != currentActivity && currentActivity instanceof SplashActivity) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            // A 403 with an empty message logs out and opens LoginActivity. Anything else,
            // including a 401 after the refresh gave up, opens NotifyLoginActivity with the raw
            // JSON in intent_content.
            boolean logOutRequired = isLoginRequired(oldJsonResponse);
            if (logOutRequired) {
                LogOutUtils logOutUtils = new LogOutUtils(currentActivity);
                logOutUtils.logOut(null);
                Intent intent = new Intent();
                intent.setClass(QnApplication.getInstance(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QnApplication.getInstance().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(QnApplication.getInstance(), NotifyLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_content", oldJsonResponse);
                QnApplication.getInstance().startActivity(intent);
            }
        }
    }

    // 403且没有提示信息时需要重新登录
    private boolean isLoginRequired(String oldJsonResponse) {
        if (!TextUtils.isEmpty(oldJsonResponse)) {
            HttpResult result = JsonUtils.fromJson(oldJsonResponse, HttpResult.class);
            if (result.getErr_code() == 403) {
                return TextUtils.isEmpty(result.message);
            }
        }
        return false;
    }

    /**
     * True only for a JSON content type whose parsed body is unsuccessful with err_code 401; a
     * null content type, another subtype or a null parse gives false.
     */
    private boolean isTokenExpired(MediaType contentType, String oldJsonResponse) {
        if (contentType != null) {
            if (TextUtils.equals("json", contentType.subtype())) {
                HttpResult result;
                result = JsonUtils.fromJson(oldJsonResponse, HttpResult.class);
                if (result != null && !result.success) {
                    return result.getErr_code() == 401;
                }
            }
        }
        return false;
    }

    /**
     * Inverse sense: false only for an unsuccessful JSON body with err_code 403, and true in every
     * other case.
     */
    private boolean isTokenValid(MediaType contentType, String oldJsonResponse) {
        if (contentType != null) {
            if (TextUtils.equals("json", contentType.subtype())) {
                HttpResult result;
                result = JsonUtils.fromJson(oldJsonResponse, HttpResult.class);
                if (result != null && !result.success) {
                    return result.getErr_code() != 403;
                }
            }
        }
        return true;
    }

    /**
     * synchronized on this instance, so concurrent 401s through the same client refresh one at a
     * time while sharing retryCount.
     */
    private synchronized void refreshToken() throws IOException {
        if (retryCount > maxRetry) {
            tokenRefreshed = true;
            retryCount = 0;
            return;
        }
        LogUtils.d("TokenInterceptor", "refreshToken count:" + retryCount);
        retryCount++;
        // Blocking execute() on the calling thread; a null body, 401 or 422 counts as a failed
        // attempt and recurses.
        HttpResult<Token> result = RetrofitClient.getInstance().getApiService().refreshOAuthToken("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "refresh_token", AccessTokens.getRefreshToken()).execute().body();
        if (result == null
                || result.getErr_code() == 401
                || result.getErr_code() == 422) {
            LogUtils.d("TokenInterceptor", "tokenHttpResult is null");
            refreshToken();
            return;
        }
        LogUtils.d("TokenInterceptor", "tokenHttpResult data:" + result.data);
        // A reply with none of those codes ends the sequence and resets the count, even if data is
        // null and nothing is stored.
        retryCount = 0;
        Token token = result.data;
        if (token == null) {
            return;
        }
        // The retry below rebuilds the common parameters, reading the access token again after
        // these writes.
        SpUtils.getSp("access_token").put("access_token", token.access_token);
        SpUtils.getSp("access_token").put("refresh_token", token.refresh_token);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String oldUrl = request.url().toString();
        ResponseBody body = response.body();
        if (null == body) return response;
        BufferedSource source = body.source();
        // Requesting Long.MAX_VALUE buffers the whole body; reading from a clone leaves the buffer
        // intact for whoever consumes the response.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset utf8 = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            utf8 = contentType.charset(Charset.forName("UTF-8"));
        }
        String oldJsonResponse = null;
        if (null != utf8) {
            oldJsonResponse = buffer.clone().readString(utf8);
        }
        if (isTokenExpired(contentType, oldJsonResponse)) {
            LogUtils.d("TokenInterceptor", "isTokenExpired true");
            refreshToken();
            // For example, three refresh replies of 401 set tokenRefreshed, so the original 401
            // response is returned and the login flow starts; a single good reply leads to the
            // resend below instead.
            if (tokenRefreshed) {
                tokenRefreshed = false;
                redirectToLogin(oldJsonResponse);
                return response;
            } else {
                // 使用新Token重新构建公共参数后重发请求
                Request.Builder newRequest = request.newBuilder();
                String method = request.method();
                switch (method) {
                    case "POST":
                    case "PUT":
                        RequestBody requestBody = request.body();
                        FormBody formBody;
                        // Same rebuild as ParamsInterceptor.intercept, so a non-form body becomes
                        // a form of common parameters only.
                        if (requestBody == null || !(requestBody instanceof FormBody)) {
                            FormBody.Builder builder = new FormBody.Builder();
                            formBody = paramsInterceptor.rewriteFormBody(builder.build());
                        } else {
                            formBody = (FormBody) requestBody;
                            formBody = paramsInterceptor.rewriteFormBody(formBody);
                        }
                        newRequest.url(request.url()).method(request.method(), formBody);
                        break;
                    case "DELETE":
                    case "GET":
                        HttpUrl.Builder urlBuilder = paramsInterceptor.rewriteGetUrl(request);
                        newRequest
                                .method(request.method(), request.body())
                                .url(urlBuilder.build())
                                .build();
                        break;
                }
                // Closing the first response releases its connection before proceeding a second
                // time on the same chain.
                if (null != response.body()) {
                    response.body().close();
                }
                // The retried response is returned without being checked again for 401 or 403.
                return chain.proceed(newRequest.build());
            }

        }

        // Reached for non-401 responses; a 403 starts the login flow, but the response is still
        // returned to the caller.
        if (!isTokenValid(contentType, oldJsonResponse)) {
            LogUtils.d("TokenInterceptor", "isTokenExpired inValid");
            redirectToLogin(oldJsonResponse);
        }

        return response;
    }

}
