/*
 * Base RxJava observer that turns a HttpResult stream into onSuccess and onFailure callbacks.
 * onNext splits on the success flag, and a failed body goes through onApiError, which by default
 * forwards its message to onFailure. onError maps transport and parsing exceptions to ApiException
 * codes and then to a message via ErrorMessages. The Disposable saved in onSubscribe is disposed
 * on onError and onComplete, so subclasses overriding onSubscribe must call super.
 */
package com.veltenor.note.network;

import android.accounts.NetworkErrorException;

import androidx.annotation.CallSuper;

import com.veltenor.note.encrypt.AesHelper;
import com.veltenor.note.library.net.error.ErrorMessages;
import com.veltenor.note.library.c.d.ApiException;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.LogUtils;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 说明：网络请求回调统一处理
 */
public abstract class HttpResultObserver<M> implements Observer<HttpResult<M>> {
    private static final String TAG = "HttpResultCallback";

    private Disposable disposable;

    /**
     * Called after onSuccess only when the body is flagged encrypted and its data is a String; it
     * receives AesHelper's decrypted text. The default does nothing.
     */
    protected void onEncryptedData(String result) {
    }

    protected abstract void onFailure(String failureMessage);

    protected abstract void onSuccess(M data);

    /**
     * Nulls the field after disposing, so a second terminal call is a no-op; it also does nothing
     * if onSubscribe was never reached.
     */
    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Every server-side failure code reaches here; override it to react to a specific code instead
     * of only the message.
     */
    protected void onApiError(String message, int code) {
        onFailure(message);
    }

    @Override
    public void onNext(HttpResult<M> body) {
        if (body.success) {
            onSuccess(body.data);
            // 回调解密后的数据
            if (body.encrypt()) {
                if (body.data instanceof String) {
                    onEncryptedData(AesHelper.decryptQuietly((String) body.data));
                }
            }
        } else {
            // Every case calls onApiError the same way except 403, which passes an empty message;
            // for example err_code 422 with message M gives onApiError(M, 422).
            switch (body.getErr_code()) {
                case 401: {
                    onApiError(body.message, body.getErr_code());
                    break;
                }

                case 403: {
                    onApiError("", body.getErr_code());
                    break;
                }

                case 422: {
                    onApiError(body.message, body.getErr_code());
                    break;
                }

                // 服务器错误
                case 500: {
                    onApiError(body.message, body.getErr_code());
                    break;
                }

                default: {
                    onApiError(body.message, body.getErr_code());
                }
            }
        }
    }

    @CallSuper
    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "错误信息：" + e.getMessage());
        ApiException ex;
        // Branch order decides the code: the HTTP status for HttpException, 999 for parse errors,
        // 10000 for connectivity, 10001 for timeouts, 10004 for a TLS handshake failure and -1
        // otherwise; for example a SocketTimeoutException yields ApiException(10001).
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ApiException(httpException.code(), httpException.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            //解析错误
            ex = new ApiException(999);
        } else if (e instanceof UnknownHostException || e instanceof NetworkErrorException || e instanceof ConnectException) {
            //网络错误
            ex = new ApiException(10000, e.getMessage());
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            //网络超时
            ex = new ApiException(10001, e.getMessage());
        } else if (e instanceof SSLHandshakeException) {                       //证书验证失败
            ex = new ApiException(10004, e.getMessage());
        } else {
            ex = new ApiException(-1, e.getMessage());
        }
        onFailure(ErrorMessages.getMessage(ex));

        disposeSubscription();

    }

    @Override
    public void onComplete() {
        disposeSubscription();
    }
}
