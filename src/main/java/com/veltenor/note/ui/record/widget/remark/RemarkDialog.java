/*
 * Builds a bottom-anchored, full-width dialog in code: a text box on top and, below it, a square
 * picture slot beside the save text. The picture path lives in the image field, which only
 * setImage and clearImage change, while loadImage only redraws the slot. Both taps go through the
 * listener given to setOnRemarkChangeListener: a tap on an empty slot calls onPickImage, and the
 * save tap passes the trimmed text and the current image to onRemarkSaved before dismissing.
 */
package com.veltenor.note.ui.record.widget.remark;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;

/**
 * A bill's remark: its text and one picture. Tapping the picture shows it (its page can delete it);
 * with no picture the tap asks for one. "完成" hands text and picture back.
 */
public class RemarkDialog extends Dialog {

    public interface OnRemarkChangeListener {
        void onRemarkSaved(String remark, String image);

        void onPickImage();
    }

    private final EditText contentView;
    private final ImageView imageView;
    /**
     * Null or empty means no picture; this value is what the save tap hands back, and it decides
     * whether a slot tap views a picture or asks for one.
     */
    private String image;
    private OnRemarkChangeListener listener;

    public RemarkDialog(Context context) {
        super(context, R.style.remark_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 24, 32, 24);
        contentView = new EditText(context);
        contentView.setHint("添加备注");
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 56 dp in pixels: at density 3.0 the slot is 168 by 168 px.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        bar.addView(imageView, new LinearLayout.LayoutParams(size, size));
        TextView saveView = new TextView(context);
        saveView.setText("完成");
        saveView.setTextColor(Color.parseColor("#ffc44c"));
        saveView.setGravity(Gravity.END);
        saveView.setPadding(24, 24, 0, 24);
        // Zero width with weight 1 makes the save text take the rest of the row after the picture
        // slot.
        bar.addView(saveView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        imageView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(image)) {
                new PhotoViewDialog(getContext(), image, true).showDialog();
            } else if (listener != null) {
                listener.onPickImage();
            }
        });
        // The dialog closes on save even when no listener is set.
        saveView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemarkSaved(contentView.getText().toString().trim(), image);
            }
            dismiss();
        });
        // The slot shows the empty icon until setImage is called.
        loadImage(null);
    }

    public void setOnRemarkChangeListener(OnRemarkChangeListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        contentView.setText(content);
        // Puts the cursor after the last character so typing continues the existing text.
        contentView.setSelection(contentView.getText().length());
    }

    /**
     * The picture the remark keeps (a url or a local path).
     */
    public void setImage(String image) {
        this.image = image;
        loadImage(image);
    }

    /**
     * Only redraws the slot; the image field keeps its old value, so a later save still hands back
     * what setImage last set.
     */
    public void loadImage(String image) {
        if (TextUtils.isEmpty(image)) {
            imageView.setImageResource(R.drawable.icon_unremarks);
        } else {
            ImageLoaderManager.with(getContext()).load(image).placeholder(R.drawable.place_holder).into(imageView);
        }
    }

    public void clearImage() {
        setImage(null);
    }
}
