package com.qq.e.comm.util;

/**
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): why no ad came.
 */
public class AdError {
    /** The only failure the stand-in reports: there is no ad to serve. */
    public static final int NO_AD = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
