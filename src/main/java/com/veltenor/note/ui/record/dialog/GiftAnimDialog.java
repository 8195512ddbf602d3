/*
 * Full-screen dialog that flies a gift icon from an anchor view's on-screen position and then
 * opens SignGiftDialog. onCreate sets the layout, then initWindow sizes the window and finds
 * GiftAnimView, and only then does showGiftAnim run, because its image callback drives that view.
 * The gift is the ChatLog's JSON value read as a ReplyGift, and its icon is loaded as a Bitmap and
 * animated from the anchor. When the animation ends or the load fails, this dialog dismisses
 * itself and opens SignGiftDialog with the same context and ChatLog. Stopping or detaching halts
 * the animation.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.ui.record.widget.GiftAnimView;

import org.jetbrains.annotations.NotNull;

public class GiftAnimDialog extends Dialog {
    private Context context;
    /**
     * Anchor position in window pixels, with the status bar height taken off y. showGiftAnim
     * writes it before the icon load starts, so the image callback reads final values.
     */
    private int anchorX;
    private int anchorY;
    private GiftAnimView giftAnimView;
    private View anchorView;
    private ChatLog chatLog;

    public GiftAnimDialog(@NonNull Context context, View anchorView, ChatLog chatLog) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.anchorView = anchorView;
        this.chatLog = chatLog;
    }

    //记录开始礼物动画的view坐标
    private void showGiftAnim() {
        // Returns without starting anything when no anchor was given.
        View anchorView = this.anchorView;
        if (anchorView == null) {
            return;
        }
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        anchorX = loc[0];
        // Moves y from window coordinates to coordinates below the status bar. A window y of 300
        // with a 72-pixel status bar gives 228.
        anchorY = loc[1] - StatusBarUtils.getStatusBarHeight(context);
        // A value that does not parse as ReplyGift stops here, so no icon is loaded.
        ReplyGift replyGift = JsonUtils.fromJson(chatLog.getValue(), ReplyGift.class);
        if (replyGift == null) {
            return;
        }
        // No image request is started when the context is an Activity that is already destroyed.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        ImageLoaderManager.with(context)
                .asBitmap()
                .load(replyGift.gift_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // setGift must come before startAnim so the animation has its start point
                        // and bitmap.
                        giftAnimView.setGift(anchorX, anchorY, resource);
                        giftAnimView.startAnim(new GiftAnimView.OnAnimEndListener() {
                            @Override
                            public void onAnimEnd() {
                                // This overlay is dismissed first, then the signing card is shown
                                // with the same ChatLog.
                                dismiss();
                                new SignGiftDialog(context, chatLog).show();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Without the icon there is nothing to animate, so the card opens at once.
                        dismiss();
                        new SignGiftDialog(context, chatLog).show();
                    }
                });
    }

    /**
     * Must run after setContentView, since it looks up giftAnimView in the inflated layout.
     * Touches outside do not close this overlay.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.alphaAnim);
        }
        setCanceledOnTouchOutside(false);
        giftAnimView = findViewById(R.id.giftAnimView);
    }

    /**
     * Back is swallowed, so only the end of the animation or a failed icon load closes this dialog.
     */
    @Override
    public void onBackPressed() {
        //不能按返回键退出
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_anim);
        initWindow();
        // Runs after initWindow because the image callback uses giftAnimView, which initWindow
        // looks up.
        showGiftAnim();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both detach and stop halt the animation, so stopAnim can run twice for one dismissal.
        giftAnimView.stopAnim();
    }

    @Override
    protected void onStop() {
        super.onStop();
        giftAnimView.stopAnim();
    }
}
