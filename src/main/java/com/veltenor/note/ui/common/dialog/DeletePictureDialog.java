/*
 * Bottom-anchored plain Dialog with two actions: the save view calls
 * OnSavePhotoListener.onSavePhoto and then dismisses, while the cancel view only dismisses.
 * onCreate sets the window to full width and wrapped height, so the layout takes effect when the
 * dialog is first shown.
 */
package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltenor.note.R;

public class DeletePictureDialog extends Dialog {
    private Context context;
    private OnSavePhotoListener listener;

    public DeletePictureDialog(Context context) {
        super(context, R.style.dialog_translucent);
        this.context = context;
    }

    /**
     * Leaves the context field null; only the one-argument constructor stores it.
     */
    public DeletePictureDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(OnSavePhotoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_picture);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);

        TextView savePhotoView = (TextView) findViewById(R.id.tv_save_photo);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);

        savePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a save tap does nothing at all and the dialog stays open.
                if (listener != null) {
                    listener.onSavePhoto();
                    dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses whether or not a listener is set.
                DeletePictureDialog.this.dismiss();
            }
        });
    }

    public interface OnSavePhotoListener {
        void onSavePhoto();
    }
}
