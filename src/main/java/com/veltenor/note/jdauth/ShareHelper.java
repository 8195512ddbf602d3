/*
 * Captures a View into bitmaps and shares them through Umeng's ShareAction as an image with a
 * separately captured thumbnail, showing a toast on success or error. Each method captures the
 * view twice, once at its current laid-out size and once at fixed dp dimensions for the thumbnail,
 * and sends caption text only to Sina. shareWithTextPrompt temporarily changes the view background
 * and a TextView's text around the capture and rounds the main image's corners.
 * shareImageWithCallback uses a different capture routine and forwards success to a
 * caller-supplied ShareCallback.
 */
package com.veltenor.note.jdauth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.share.RoundCornerBitmap;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareHelper {
    public static void shareViewImage(SHARE_MEDIA shareMedia, Activity activity, View view, int bitmageConfig) {
        // The view's current getWidth and getHeight size the full image, so the view must already
        // be laid out; before layout both are 0.
        Bitmap bitmap1 = ViewCapture.captureView(view, view.getWidth(), view.getHeight(), bitmageConfig);
        // The thumbnail is a second capture at 25 by 222 dp converted to pixels, not a scaled copy
        // of the first bitmap.
        Bitmap bitmap2 = ViewCapture.captureView(view, DensityUtils.dp2px(25.0F), DensityUtils.dp2px(222.0F), bitmageConfig);
        final UMImage image = new UMImage(activity, bitmap1);
        final UMImage thumbImage = new UMImage(activity, bitmap2);
        image.setThumb(thumbImage);
        // Start and cancel events are ignored, so a cancelled share shows no toast.
        new ShareAction(activity).setPlatform(shareMedia)
                .withMedia(image)
                .withText(shareMedia == SHARE_MEDIA.SINA ? "花花记账" : "")
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    public static void shareWithTextPrompt(SHARE_MEDIA shareMedia, Activity activity, View view, int bitmageConfig, int bgDrawable, TextView tv) {
        String temp = tv.getText().toString();
        // prompt keeps the untouched text so it can be put back after the capture.
        String prompt = tv.getText().toString();
        // The cut goes by length, not position. It drops the final 11 characters, the phrase's
        // length, wherever the phrase occurs in the text.
        if (temp.indexOf("点击这里领取任务奖励！") != -1) {
            tv.setText(temp.substring(0, temp.length() - 11));
        }
        // The background drawable is applied only for the capture and reset to color 0,
        // transparent, once both images are built.
        view.setBackgroundResource(bgDrawable);

        Bitmap bitmap1 = ViewCapture.captureView(view, view.getWidth(), view.getHeight(), bitmageConfig);
        Bitmap bitmap2 = ViewCapture.captureView(view, DensityUtils.dp2px(125.0F), DensityUtils.dp2px(222.0F), bitmageConfig);
        // Only the full image is rounded, using arguments 22 and 15; the thumbnail keeps square
        // corners.
        Bitmap rounded = RoundCornerBitmap.roundCorners(bitmap1, 22, 15);

        final UMImage image = new UMImage(activity, rounded);
        final UMImage thumbImage = new UMImage(activity, bitmap2);
        image.setThumb(thumbImage);
        view.setBackgroundColor(0);

        // Restores the full original text, including any stripped phrase, after the capture.
        SpannableString styledText = new SpannableString(prompt);
        // The length guard keeps the span range non-negative. For a 20-character text the range is
        // 11 to 13.
        if (styledText.length() >= 9) {
            styledText.setSpan(null, styledText.length() - 9, styledText.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(styledText);

        // As in shareViewImage, only Sina receives a caption, and the toasts are the only
        // feedback.
        new ShareAction(activity).setPlatform(shareMedia)
                .withMedia(image)
                .withText(shareMedia == SHARE_MEDIA.SINA ? "叨叨记账" : "")
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

    }

    public static void shareImageWithCallback(SHARE_MEDIA shareMedia, Activity activity, View view, int bitmageConfig, final ShareCallback callback) {
        // Captures through drawViewToBitmap instead of captureView. The thumbnail here is 125 by
        // 222 dp.
        Bitmap bitmap1 = ViewCapture.drawViewToBitmap(view, view.getWidth(), view.getHeight(), bitmageConfig);
        Bitmap bitmap2 = ViewCapture.drawViewToBitmap(view, DensityUtils.dp2px(125.0F), DensityUtils.dp2px(222.0F), bitmageConfig);

        final UMImage image = new UMImage(activity, bitmap1);
        final UMImage thumbImage = new UMImage(activity, bitmap2);
        image.setThumb(thumbImage);
        new ShareAction(activity).setPlatform(shareMedia)
                .withText(shareMedia == SHARE_MEDIA.SINA ? "叨叨记账" : "")
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The callback may be null, and it runs before the success toast.
                        if (callback != null) {
                            callback.onResult(share_media);
                        }
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }


    /**
     * Notified only on a successful share; errors and cancellations are not passed on.
     */
    public interface ShareCallback {
        void onResult(SHARE_MEDIA shareMedia);
    }

    private ShareCallback callback;

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

}
