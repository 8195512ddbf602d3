/*
 * Opens a link: web URLs go to the in-app BrowserActivity, and anything else goes to whatever
 * handles ACTION_VIEW for that URI.
 */
package com.veltenor.note.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.record.activity.BrowserActivity;

public class IntentHelper {

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("ddjz://")) {
            url = url.replace("ddjz://", "ddjzlite://");
        } else if (url.startsWith("ddlink://")) {
            url = url.replace("ddlink://", "ddlinklite://");
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                final Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, url);
                context.startActivity(intent);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failed launch, such as no activity handling the scheme, is only logged; the caller
            // is not told.
            LogUtils.debug("IntentHelper", "msg:" + e.getMessage());
        }
    }
}
