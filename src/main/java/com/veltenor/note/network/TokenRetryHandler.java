/*
 * Proxy handler that reroutes every call on a service interface to the real Retrofit service. It
 * resubscribes when the resulting Observable fails with a TokenExpiredException whose message is
 * token_expire. Before each resubscription, refreshToken fetches and stores a new token. After two
 * refreshes in one subscription, the next expiry becomes a TokenRefreshException with code 403,
 * and any other error passes through unchanged.
 */
package com.veltenor.note.network;

import com.veltenor.note.bean.Token;
import com.veltenor.note.library.c.d.TokenExpiredException;
import com.veltenor.note.library.c.d.TokenRefreshException;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 支持Observable的动态代理接口
 */
public class TokenRetryHandler implements InvocationHandler {
    /**
     * One handler serves one proxied service. Refreshes are counted per subscription of each call
     * made through this proxy.
     */
    private Object target;
    /**
     * With 2, a call can run at most three times: the first try plus one per successful refresh.
     */
    private int maxRetries = 2; // 最大重试次数

    public TokenRetryHandler(Object target) {
        this.target = target;
    }

    private Observable<?> refreshToken() {
        // Locked on the class, so refreshes from all handlers run one at a time.
        synchronized (TokenRetryHandler.class) {
            Throwable[] exHolder = new Throwable[1];
            // 刷新并获取新的Token
            RetrofitClient.getInstance().getApiService().getOAuthToken().subscribe(new Observer<HttpResult<Token>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(HttpResult<Token> result) {
                    LogUtils.d("ApiServiceHandler", "refreshToken onNext thread:" + Thread.currentThread().getName());
                    // Tokens are saved only for a successful reply with data; a failed body is not
                    // an error here, so the retry still goes ahead.
                    if (result.success && result.data != null) {
                        Token token = result.data;
                        SpUtils.getSp("access_token").put("access_token", token.access_token);
                        SpUtils.getSp("access_token").put("refresh_token", token.refresh_token);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.d("ApiServiceHandler", "refreshToken thread:" + Thread.currentThread().getName());
                    // Whatever the cause, the failure is reported as TokenRefreshException 422,
                    // which ends the retry chain.
                    exHolder[0] = new TokenRefreshException(422, "token_refresh_failure");
                }

                @Override
                public void onComplete() {

                }
            });
            LogUtils.d("ApiServiceHandler", "refreshToken thread:" + Thread.currentThread().getName());
            if (null != exHolder[0]) {
                return Observable.error(exHolder[0]);
            } else {
                return Observable.just(true);
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every interface method is assumed to return an Observable. just(true).flatMap defers
        // method.invoke to subscription time, so each resubscription calls the real service again
        // and gets a fresh request.
        return Observable.just(true)
                .flatMap(new Function<Object, Observable<?>>() {
                    @Override
                    public Observable<?> apply(@NonNull Object o) throws Exception {
                        // 调用真正的API接口
                        return (Observable<?>) method.invoke(target, args);
                    }
                })
                .retryWhen(new Function<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> apply(@NonNull Observable<? extends Throwable> observable) throws Exception {
                        // 重试逻辑
                        final int[] attempts = {0};
                        return observable.flatMap(new Function<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> apply(@NonNull Throwable throwable) throws Exception {
                                String message = throwable.getMessage();
                                boolean isTokenExpire = throwable instanceof TokenExpiredException;
                                LogUtils.d("ApiServiceHandler", message + " " + isTokenExpire);
                                // For example, the first token_expire refreshes at attempt 1, the
                                // second at attempt 2, and the third becomes
                                // TokenRefreshException(403).
                                if (isTokenExpire && throwable.getMessage().equals("token_expire")) {
                                    if (attempts[0] < maxRetries) {
                                        // 如果可以重试，刷新Token并重新执行API调用
                                        attempts[0]++;
                                        // Emitting true makes retryWhen resubscribe upstream; an
                                        // error from refreshToken ends the stream with that error.
                                        return refreshToken();
                                    } else {
                                        // 达到最大重试次数，传递异常
                                        return Observable.error(new TokenRefreshException(403, "token_refresh_failure"));
                                    }
                                } else {
                                    // 其他错误，传递异常
                                    return Observable.error(throwable);
                                }
                            }
                        });
                    }
                });
    }
}
