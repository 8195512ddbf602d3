/*
 * Bottom-anchored dialog with photo, album and cancel entries. The photo and album entries each
 * call their own listener and then dismiss. setHidePhotoView decides in onCreate whether
 * photo_view is shown.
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

public class SelectPictureDialog extends Dialog {
    private PhotoListener photoListener;
    private AlbumListener albumListener;
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown; later changes do
     * not update an already created dialog.
     */
    private boolean hidePhotoView;

    public SelectPictureDialog(Context context) {
        super(context, R.style.dialog_translucent);
    }

    public SelectPictureDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    public void setAlbumListener(AlbumListener albumListener) {
        this.albumListener = albumListener;
    }

    public void setHidePhotoView(boolean hidePhotoView) {
        this.hidePhotoView = hidePhotoView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_picture);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);

        TextView photoTextView = (TextView) findViewById(R.id.tv_photo);
        View photoView = findViewById(R.id.photo_view);
        TextView albumTextView = (TextView) findViewById(R.id.tv_album);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);

        // GONE also removes the view's space from the layout, not just its drawing.
        photoView.setVisibility(hidePhotoView ? View.GONE : View.VISIBLE);

        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the dialog stays open; the album
                // entry behaves the same way.
                if (photoListener != null) {
                    photoListener.onSelect();
                    dismiss();
                }
            }
        });

        albumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListener != null) {
                    albumListener.onSelect();
                    dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses whether or not any listener is set.
                SelectPictureDialog.this.dismiss();
            }
        });
    }

    public interface PhotoListener {
        void onSelect();
    }

    public interface AlbumListener {
        void onSelect();
    }
}
