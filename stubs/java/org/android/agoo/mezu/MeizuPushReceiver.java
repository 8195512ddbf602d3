package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Agoo Meizu push receiver (not served by any registry). Without Meizu's push
 * service no registration or message arrives, so a broadcast that reaches it is ignored.
 */
public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
