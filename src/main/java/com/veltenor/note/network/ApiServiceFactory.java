/*
 * Wraps a Retrofit-created service in a JDK dynamic proxy whose TokenRetryHandler intercepts every
 * interface call, so failed Observable calls can be retried after token refreshes.
 */
package com.veltenor.note.network;

import java.lang.reflect.Proxy;

import retrofit2.Retrofit;

/**
 * 创建带Token重试逻辑的动态代理
 */
public class ApiServiceFactory {

    public static <T> T createProxy(Retrofit retrofit, Class<T> serviceInterface) {
        T service = retrofit.create(serviceInterface);
        return (T) Proxy.newProxyInstance(
                serviceInterface.getClassLoader(),
                new Class<?>[]{serviceInterface},
                new TokenRetryHandler(service)
        );
    }
}
