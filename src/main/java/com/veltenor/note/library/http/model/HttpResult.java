/*
 * Holds one decoded HTTP reply with a typed data payload; the error code is kept as text and read
 * back as an int.
 */
package com.veltenor.note.library.http.model;

import android.text.TextUtils;

// http请求的返回基类
public class HttpResult<T> {

    // 服务器时间
    public String server_time;

    // 返回是否成功
    public boolean success;

    // 返回码关联的提示语
    public String message;

    // 返回的数据
    public T data;

    // 服务器错误时的错误码
    private String err_code;

    public String name;

    public int encrypt;

    /**
     * True only for an encrypt value of exactly 1.
     */
    public boolean encrypt() {
        return encrypt == 1;
    }

    /**
     * Returns -1 for a null, empty or non-digit code, so "404" gives 404 but "-5" or "E1" gives
     * -1; a digit string beyond the int range makes Integer.valueOf throw.
     */
    public int getErr_code() {
        if (TextUtils.isEmpty(err_code)) {
            return -1;
        } else if (TextUtils.isDigitsOnly(err_code)) {
            return Integer.valueOf(err_code);
        }
        return -1;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "name='" + name + '\'' +
                ", server_time='" + server_time + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", err_code='" + err_code + '\'' +
                '}';
    }
}
