/*
 * Shows the jd_dialog layout with its own tip text. An SVGA animation from the assets is decoded
 * asynchronously and starts only once decoding finishes.
 */
package com.veltenor.note.ui.flower.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Loading shown while a Taobao goods link is checked for rebate; the host dismisses it.
 */
public class MarkTagLoadingDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The shared loading layout is reused, and only its tip text is changed.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jd_dialog, null);
        ((TextView) view.findViewById(R.id.tv_tip)).setText("正在查询返利...");
        final SVGAImageView svgaView = view.findViewById(R.id.iv_gif);
        // The animation starts in the decode callback, so there is no animation until the file is
        // decoded.
        SVGAParser.Companion.shareParser().decodeFromAssets("svga/tb_loading.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                svgaView.setImageDrawable(new SVGADrawable(videoItem));
                svgaView.startAnimation();
            }

            // If decoding fails, the view stays without animation and only the tip shows.
            @Override
            public void onError() {
            }
        });
        // Back presses and outside taps do not close it, so the host must dismiss it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity(), R.style.dialog_translucent).setView(view).create();
    }
}
