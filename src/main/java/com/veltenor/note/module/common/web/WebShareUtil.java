package com.veltenor.note.module.common.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.veltenor.note.R;

/**
 * Shares what a web page shows as a picture: the visible part of the web view, with the app's
 * logo in its lower right corner when withLogo is not 0. A null platform (browse, copy) shares
 * nothing.
 */
public class WebShareUtil {

    public static void share(SHARE_MEDIA platform, Activity activity, WebView webView, int withLogo, UMShareListener listener) {
        if (platform == null || activity == null || webView == null || webView.getWidth() == 0 || webView.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        if (withLogo != 0) {
            Drawable logo = ContextCompat.getDrawable(activity, R.mipmap.daodao_round);
            if (logo != null) {
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6;
                int margin = size / 4;
                logo.setBounds(bitmap.getWidth() - size - margin, bitmap.getHeight() - size - margin,
                        bitmap.getWidth() - margin, bitmap.getHeight() - margin);
                logo.draw(canvas);
            }
        }
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(new UMImage(activity, bitmap))
                .setCallback(listener)
                .share();
    }
}
