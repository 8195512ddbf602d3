package com.ali.auth.third.core.context;

import android.content.Context;

/**
 * Stand-in for the Alibaba sign-in SDK (not served by any registry): holds the application context
 * once the trade SDK has been initialised (null before).
 */
public class KernelContext {
    public static Context context;

    public static Context getApplicationContext() {
        return context;
    }
}
