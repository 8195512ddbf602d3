/*
 * Top-aligned overlay that plays a heart frame animation centred on a target view and closes
 * itself 2.5 s later. onCreate sets the layout, initWindow finds the layer that holds the heart,
 * and showHeartAnim adds a new ImageView over the target and starts the animation. Either
 * finishRunnable or detaching from the window calls the FinishListener and clears it, so a
 * listener fires at most once. Detaching also cancels the pending close.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.StatusBarUtils;

public class HeartBeatDialog extends Dialog {
    private Context context;
    private RelativeLayout heartLayer;
    private View targetView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog.
     */
    private Handler handler = new Handler();
    private FinishListener finishListener;

    public HeartBeatDialog(@NonNull Context context, View targetView) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.targetView = targetView;
    }

    private void showHeartAnim() {
        View targetView = this.targetView;
        if (targetView == null) {
            return;
        }
        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);
        int x = loc[0];
        // Same coordinate space as the layer: window y minus the status bar height.
        int y = loc[1] - StatusBarUtils.getStatusBarHeight(context);
        int h = this.targetView.getHeight();
        int w = this.targetView.getWidth();
        LogUtils.d("HeartBeatDialog", "x:" + x + " y:" + y + " width:" + w + " height:" + h);
        //计算一下目标view的中心坐标
        int anchorX = x + w / 2;
        int anchorY = y + h / 2;
        //计算要插入view的宽度
        Resources resources = context.getResources();
        // The first frame is decoded only to learn the heart's size, so the animation can be
        // centred over the target.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.heart_like_00000);
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        LogUtils.d("addView", "bitmapWidth" + ":" + bitmapWidth + " bitmapHeight" + ":" + bitmapHeight);
        ImageView childView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the bitmap is taken off each side. A 240 by 240 frame over the centre above gives
        // margins 80 and 148.
        layoutParams.leftMargin = anchorX - bitmapWidth / 2;
        layoutParams.topMargin = anchorY - bitmapHeight / 2;
        LogUtils.d("HeartBeatDialog", "leftMargin" + ":" + layoutParams.leftMargin + " topMargin" + ":" + layoutParams.topMargin + " bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight);
        childView.setLayoutParams(layoutParams);
        heartLayer.addView(childView);
        // The animation becomes the background of the new view and starts at once.
        AnimationDrawable animationDrawable = (AnimationDrawable) resources.getDrawable(R.drawable.heart_like);
        childView.setBackground(animationDrawable);
        animationDrawable.start();
        // Closes the overlay 2500 ms after the animation starts.
        handler.postDelayed(finishRunnable, 2500);
    }

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // The listener is called first and then cleared, so the dismiss below and its detach
            // callback do not call it again.
            if (finishListener != null) {
                finishListener.onFinish();
                finishListener = null;
            }
            dismiss();
        }
    };

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setWindowAnimations(R.style.alphaAnim);
            // Width matches the screen and gravity is top, so the layer's margins line up with
            // coordinates measured from the top of the window.
            window.setGravity(Gravity.TOP);
        }
        setCanceledOnTouchOutside(false);
        heartLayer = findViewById(R.id.rootView);
    }

    /**
     * Back is ignored; the overlay closes through finishRunnable or a direct dismiss call.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Must be set before the close runs; a listener set after it is never called.
     */
    public void setOnFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_heart_beat);
        initWindow();
        showHeartAnim();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers closing by any other path: the listener is called if it has not been yet, and the
        // pending close is removed so it cannot fire later.
        if (finishListener != null) {
            finishListener.onFinish();
            finishListener = null;
        }
        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
        }
    }

    //关闭对话框监听
    public interface FinishListener {
        void onFinish();
    }

}
