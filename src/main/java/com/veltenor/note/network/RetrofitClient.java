/*
 * Lazily builds one process-wide Retrofit with an OkHttp client that caches responses on disk and
 * runs DigestInterceptor, ParamsInterceptor, LoggingInterceptor and TokenInterceptor in that
 * order. It then exposes the ApiService created from that Retrofit. reset drops the instance, so
 * the next getInstance builds a new client.
 */
package com.veltenor.note.network;

import com.veltenor.note.QnApplication;
import com.veltenor.note.library.netlog.LoggingInterceptor;
import com.veltenor.note.utils.ApiConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static final int READ_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 10;
    private static final int CONNECT_TIMEOUT = 10;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed client
     * to other threads.
     */
    private volatile static RetrofitClient instance;
    /**
     * Static and kept across reset, so a rebuilt client reuses the same Cache over the responses
     * directory instead of opening a second one.
     */
    private static Cache sharedCache;
    private Retrofit retrofit;

    private ApiService apiService;

    private RetrofitClient() {
        //缓存
        File cacheFile = new File(QnApplication.getInstance().getCacheDir(), "responses");
        if (sharedCache == null) {
            // 10 × 1024 × 1024 = 10,485,760 bytes.
            sharedCache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb
        }
        Cache cache = sharedCache;
        // TokenInterceptor is added last, so it sees each network response before the others, and
        // its second proceed skips ParamsInterceptor, which is why it re-stamps parameters itself.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new DigestInterceptor())
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new TokenInterceptor())
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public void reset() {
        instance = null;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
