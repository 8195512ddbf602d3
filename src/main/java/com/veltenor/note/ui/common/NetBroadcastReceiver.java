package com.veltenor.note.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltenor.note.helper.UserSession;
import com.veltenor.note.utils.NetworkUtils;

/**
 * Registered by the home screen for connectivity changes: once the network is back, a logged-in
 * user's records are synced with the server.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable(context) && UserSession.isLoggedIn()) {
            SyncService.startSync(context, false, false);
        }
    }
}
