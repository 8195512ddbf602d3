/*
 * A plain Dialog for invitation-style prompts, configured through InviteDialogBuilder. The builder
 * collects the title, message, image, button texts, visibility flags, cancelability and a confirm
 * listener, and build copies them into a new dialog. onCreate then reads those fields once to fill
 * the layout. Confirm runs the listener with the dialog and closes it, while the cancel and close
 * controls only close it. Cancelability governs both the back press and touches outside the
 * window.
 */
package com.veltenor.note.ui.role.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltenor.note.R;

public class InviteDialog extends Dialog {

    private boolean imageVisible;
    private boolean closeVisible;
    private boolean cancelVisible;

    private int imageRes;
    private String title;
    private String message;
    /**
     * Shown only when message is empty, so styled text can take the place of the plain string.
     */
    private CharSequence formattedMessage;
    private String confirmText;
    private String cancelText;
    /**
     * Starts as false on a dialog made directly with the constructor, while the builder starts it
     * as true.
     */
    private boolean cancelable;

    private InviteDialog.InviteConfirmListener confirmListener;


    /**
     * Values are copied at build time, so changing the builder afterwards does not affect a dialog
     * already built. The close and cancel buttons stay hidden unless enabled.
     */
    public static class InviteDialogBuilder {
        private Context context;
        private boolean imageVisible;
        private int imageRes;
        private String title;
        private String message;
        private CharSequence formattedMessage;

        private String confirmText;
        private String cancelText;
        private boolean cancelVisible;
        private boolean closeVisible;
        private boolean cancelable = true;

        private InviteDialog.InviteConfirmListener confirmListener;

        public InviteDialogBuilder(Context context) {
            this.context = context;
        }

        public InviteDialog build() {
            InviteDialog dialog = new InviteDialog(context);
            dialog.imageRes = imageRes;
            dialog.imageVisible = imageVisible;
            dialog.title = title;
            dialog.message = message;
            dialog.formattedMessage = formattedMessage;
            dialog.confirmText = confirmText;
            dialog.cancelText = cancelText;
            dialog.cancelVisible = cancelVisible;
            dialog.closeVisible = closeVisible;
            dialog.cancelable = cancelable;
            dialog.confirmListener = confirmListener;
            return dialog;
        }

        public InviteDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public InviteDialogBuilder setImageResource(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public InviteDialogBuilder setImageVisible(boolean visible) {
            this.imageVisible = visible;
            return this;
        }

        public InviteDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public InviteDialogBuilder setFormattedMessage(CharSequence formattedMessage) {
            this.formattedMessage = formattedMessage;
            return this;
        }

        public InviteDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public InviteDialogBuilder setConfirmListener(InviteDialog.InviteConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public InviteDialogBuilder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public InviteDialogBuilder setCloseButtonVisible(boolean visible) {
            this.closeVisible = visible;
            return this;
        }

        /**
         * Text and visibility are set together; an empty text later falls back to a fixed default
         * label, and visibility stays as given.
         */
        public InviteDialogBuilder setCancelButton(String text, boolean visible) {
            this.cancelText = text;
            this.cancelVisible = visible;
            return this;
        }
    }

    public InviteDialog(@NonNull Context context) {
        super(context, R.style.remark_dialog);
    }

    /**
     * When not cancelable, back presses are ignored, so only the dialog's own buttons or code can
     * close it.
     */
    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        // Touches outside close the dialog only when it is cancelable, matching the back-press
        // rule.
        setCanceledOnTouchOutside(cancelable);

        ImageView avatarView = findViewById(R.id.img_top);
        // imageRes is applied only when imageVisible is true; with the default false the top image
        // stays hidden whatever the resource.
        if (imageVisible) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageResource(this.imageRes);
        } else {
            avatarView.setVisibility(View.GONE);
        }
        TextView titleView = findViewById(R.id.tv_title);
        // A null or empty title hides the title view instead of leaving blank space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        TextView messageView = findViewById(R.id.tv_content);
        // A non-empty plain message wins. With an empty message the formatted message is shown,
        // and when both are unset the text view stays blank.
        messageView.setText(TextUtils.isEmpty(message) ? formattedMessage : message);
        TextView confirmTextView = findViewById(R.id.tv_confirm);
        // There is no fallback here, so without setConfirmText the button shows no text.
        confirmTextView.setText(confirmText);
        TextView cancelTextView = findViewById(R.id.tv_cancel);
        cancelTextView.setText(TextUtils.isEmpty(cancelText) ? "我知道了" : cancelText);
        cancelTextView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);

        ImageView closeImgView = findViewById(R.id.img_close);
        closeImgView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still act on the open dialog it
                // receives.
                if (confirmListener != null) {
                    confirmListener.onConfirm(InviteDialog.this);
                }

                dismiss();
            }
        });

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface InviteConfirmListener {
        void onConfirm(InviteDialog dialog);
    }

}
