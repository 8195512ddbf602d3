/*
 * When NetworkUtils reports no connection, rewrites the request to accept cached responses up to
 * seven days stale. Otherwise the request passes through unchanged, so caching follows the
 * server's headers; a cache miss still goes to the network.
 */
package com.veltenor.note.network;

import com.veltenor.note.utils.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Describe：配置缓存策略的拦截器
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 如果没有网络，允许使用过期不超过7天的缓存
        if (!NetworkUtils.isNetworkAvailable()) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxStale(7, TimeUnit.DAYS)
                    .build();
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        return chain.proceed(request);
    }

}
