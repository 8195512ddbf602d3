/*
 * Static helper that shows a non-cancelable alert with a custom layout and a fixed title. The
 * given message has selectable text with auto-linked web URLs. There are two buttons: one opens
 * the app settings screen and dismisses, the other just dismisses. The dialog is returned already
 * showing.
 */
package com.veltenor.note.ui.flower.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.core.base.listener.DaoConfig;
import com.veltenor.note.ui.flower.widget.TextViewTypeFaceXh;
import com.veltenor.note.utils.AppLauncher;

public class SystemDialog {

    public static AlertDialog show(Context context, String message, boolean positiveIsCheck) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the AlertDialog's own views. The buttons and texts are then looked up on
        // the window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.system_dialog_layout);
        // Each view is cast to TextViewTypeFaceXh, so the layout must declare that type for these
        // ids.
        TextView btnPositive = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn1);
        TextView btnNegative = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_btn2);
        TextView title = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_title);
        TextView msg = (TextViewTypeFaceXh) window.findViewById(R.id.system_dialog_content);
        msg.setAutoLinkMask(Linkify.WEB_URLS);
        msg.setTextIsSelectable(true);
        btnPositive.setText("权限设置");
        btnNegative.setText("知道了");
        title.setText("提示");
        msg.setText(message);
        // The settings screen is opened with the builder's context before dismissing, so leaving
        // for settings also closes this prompt.
        btnPositive.setOnClickListener(new DaoConfig() {
            @Override
            public void onClicked(View v) {
                AppLauncher.openSettings(builder.getContext());
                dialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new DaoConfig() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
