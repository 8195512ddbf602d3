package com.veltenor.note.helper;

import com.veltenor.note.library.utils.SpUtils;

/**
 * The signed-in user's OAuth tokens, kept in the "access_token" preferences under the keys "access_token" and
 * "refresh_token" (written at sign-in and on refresh, cleared at sign-out).
 */
public class AccessTokens {

    private static final String SP_NAME = "access_token";

    public static String getAccessToken() {
        return SpUtils.getInstance(SP_NAME).getString("access_token");
    }

    public static String getRefreshToken() {
        return SpUtils.getInstance(SP_NAME).getString("refresh_token");
    }
}
