package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): sign-in options.
 */
public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
