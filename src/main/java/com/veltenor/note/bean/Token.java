/*
 * Holds the code, message, access token and refresh token from a token response. toString prints
 * all four fields in order.
 */
package com.veltenor.note.bean;

public class Token {

    @Override
    public String toString() {
        return "Token{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                '}';
    }

    public String code;
    public String message;
    public String access_token;
    public String refresh_token;
}
