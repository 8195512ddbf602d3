/*
 * HTTP status codes as int constants, plus a default message telling the user the network is poor.
 */
package com.veltenor.note.library.constant;

public class HttpErrorCode {

    /**
     * 鉴权失败
     */
    public static final int HTTP_UNAUTHORIZED = 401;

    public static final int HTTP_FORBIDDEN = 403;

    /**
     * 500 服务器错误
     */
    public static final int HTTP_SERVER_ERROR = 500;

    /**
     * 422客户端错误
     */
    public static final int HTTP_UNPROCESSABLE = 422;

    /**
     * Not final, so any code can replace this message at runtime.
     */
    public static String NETWORK_ERROR_MESSAGE = "当前网络差，请确认网络情况哦";
}
