/*
 * Shows a full-width sheet at the bottom of the screen with two choices, and reports the chosen
 * one to a listener together with the DDPostMail last given to setMail. The listener and the mail
 * are read only when a view is tapped, so the caller can set or replace them at any time before
 * the tap. Each tap maps to a fixed integer mode, and the handler does not dismiss the dialog
 * itself.
 */
package com.veltenor.note.ui.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.ui.mine.bean.DDPostMail;

public class MailModeDialog extends Dialog {

    public interface OnModeSelectListener {
        /**
         * mode is 1 or 2, as sent by the two click handlers; mail is null if setMail was never
         * called.
         */
        void onModeSelected(int mode, DDPostMail mail);
    }

    private OnModeSelectListener listener;
    private DDPostMail mail;

    public MailModeDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
    }

    /**
     * Does nothing when no listener has been set, so a tap before setListener is lost rather than
     * queued.
     */
    private void onPhysicalClick(View view) {
        if (null != listener) {
            // 1: physical letter
            listener.onModeSelected(1, mail);
        }
    }

    private void onEmailClick(View view) {
        if (null != listener) {
            // 2: e-mail
            listener.onModeSelected(2, mail);
        }
    }

    public void setListener(OnModeSelectListener listener) {
        this.listener = listener;
    }

    public void setMail(DDPostMail mail) {
        this.mail = mail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Dialog rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mail_mode);
        findViewById(R.id.physicalLetterView).setOnClickListener(this::onPhysicalClick);
        findViewById(R.id.emailView).setOnClickListener(this::onEmailClick);

        // Sizing runs after setContentView: the sheet spans the screen width, is only as tall as
        // its content, and is anchored to the bottom edge.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
