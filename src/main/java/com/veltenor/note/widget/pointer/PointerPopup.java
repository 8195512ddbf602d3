/*
 * Shows a wrap-content popup whose layout holds an SVGA animation view with the id ivPointer. The
 * constructor inflates the given layout, starts decoding the breathing-light asset, and installs
 * the view as the popup content with touch, focus and background settings. When decoding succeeds,
 * the animation view is made visible and started. When it fails, only a toast is shown and the
 * view keeps the visibility its layout gives it.
 */
package com.veltenor.note.widget.pointer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class PointerPopup extends PopupWindow {
    /**
     * Read only by setWindowAlpha, which casts it to Activity, so that path needs the popup to be
     * built with an Activity context.
     */
    private Context context;

    public PointerPopup(Context context, int layoutId) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        SVGAImageView pointer = view.findViewById(R.id.ivPointer);
        // The result arrives through this callback, so the pointer view stays as inflated until
        // onComplete runs.
        SVGAParser.Companion.shareParser().decodeFromAssets("svga/breathing_light.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                // Visibility is switched on only here, so a layout that hides ivPointer keeps it
                // hidden until the asset has decoded.
                pointer.setVisibility(View.VISIBLE);
                pointer.setImageDrawable(drawable);
                pointer.startAnimation();
            }

            @Override
            public void onError() {
                ToastUtils.show("矢量图加载失败");
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-touchable popup window receives no touch events, so taps reach the window beneath
        // it.
        setTouchable(false);//设置是否能点击
        setFocusable(false);//是否获取焦点
        setOutsideTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // An empty ColorDrawable is transparent, and giving PopupWindow a non-null background is
        // what lets it handle outside touches on older platform versions.
        setBackgroundDrawable(new ColorDrawable());

    }

    /**
     * 设置屏幕透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        // 设置窗口透明度
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // The alpha, from 0 to 1, applies to the whole activity window, and FLAG_DIM_BEHIND stays
        // on that window after this call.
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    interface ClickCallback {
        void onClick();
    }
}
