/*
 * Shows a full-width loading dialog with a tip text and an SVGA animation chosen by the type
 * passed at construction. onCreate inflates the layout and finds the views. onStart blocks
 * cancel-on-outside-touch, sizes the window and starts decoding the animation asset. releaseImage
 * lets the caller clear the drawable afterwards.
 */
package com.veltenor.note.ui.flower.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class LoadingDialog2 extends BaseDialog {
    /**
     * These are the type codes read by playLoadingAnimation. Any other value keeps the default
     * animation and leaves the tip text as the layout sets it.
     */
    public static final int TYPE_TAOBAO = 1;
    public static final int TYPE_JD = 2;
    private TextView tipView;
    private SVGAImageView svgaView;
    private int type;

    private Context Context;

    public LoadingDialog2(Context context, int type) {
        super(context, R.style.dialog_translucent);
        this.type = type;
        Context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd_dialog);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);
            // 50 dp of side padding on the decor view insets the MATCH_PARENT window from both
            // screen edges.
            int margin = DensityUtils.dp2px(Context, 50.0F);
            window.getDecorView().setPadding(margin, 0, margin, 0);
        }

        playLoadingAnimation();
    }


    private void initViews() {
        tipView = findViewById(R.id.tv_tip);
        svgaView = findViewById(R.id.iv_gif);
    }


    private void playLoadingAnimation() {
        // The TYPE_TAOBAO file doubles as the fallback, so every type other than TYPE_JD loads it.
        String gifName = "tb_loading.svga";
        if (type == TYPE_TAOBAO) {
            tipView.setText("正在标记...即将打开淘宝");
        } else if (type == TYPE_JD) {
            gifName = "jd_loading.svga";
            tipView.setText("正在标记...即将打开京东");
        }

        // Decoding is asynchronous through the library's shared parser. The view is only made
        // visible and animated in onComplete, and a failed decode just shows an error toast.
        SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.decodeFromAssets("svga/" + gifName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaView.setVisibility(View.VISIBLE);
                svgaView.setImageDrawable(drawable);
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                ToastUtils.showError("矢量图加载失败");
            }
        });
    }

    public void releaseImage() {
        // The null check covers a call made before onCreate has found the view. Clearing the
        // drawable detaches the decoded animation from the view.
        if (svgaView != null) {
            svgaView.setImageDrawable(null);
        }
    }


}
