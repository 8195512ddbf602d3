package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-identifier SDK (not served by any registry). Its native library is
 * absent, so initialising it does nothing and no identifier is offered.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
