/*
 * Maps an ApiException to the text shown to the user, chosen by its code.
 */
package com.veltenor.note.library.net.error;

import android.text.TextUtils;

import com.veltenor.note.library.c.d.ApiException;
import com.veltenor.note.library.constant.HttpErrorCode;

/**
 * The text shown to the user for a failed request, by ApiException code.
 */
public class ErrorMessages {

    public static String getMessage(ApiException e) {
        switch (e.getCode()) {
            case 999:
                return "数据解析错误";
            case 10000:
                return HttpErrorCode.NETWORK_ERROR_MESSAGE;
            case 10001:
                return "网络连接超时，请稍后再试";
            case 10004:
                return "证书验证失败";
            case HttpErrorCode.HTTP_SERVER_ERROR:
                return "服务器错误，请稍后再试";
            // Any other code shows the exception's own message. When that message is null or
            // empty, it shows a generic failure text with the code in parentheses.
            default:
                return TextUtils.isEmpty(e.getMessage()) ? "请求失败(" + e.getCode() + ")" : e.getMessage();
        }
    }
}
