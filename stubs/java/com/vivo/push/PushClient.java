package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for the vivo push SDK (not served by any registry). It behaves like a device without
 * vivo's push service: push is not supported and there is no registration id.
 */
public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }
}
