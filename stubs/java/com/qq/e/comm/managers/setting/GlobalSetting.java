package com.qq.e.comm.managers.setting;

/**
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the distribution channel the
 * ads would be reported under.
 */
public class GlobalSetting {
    private static int channel;

    public static void setChannel(int value) {
        channel = value;
    }
}
