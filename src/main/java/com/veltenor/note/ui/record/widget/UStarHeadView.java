/*
 * Shows a row of circular star avatars, or one placeholder head when the list is null or empty.
 * setStars clears the row and rebuilds it each time, so it can be called again whenever the chosen
 * stars change; the constructor calls it with null.
 */
package com.veltenor.note.ui.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;

import java.util.List;

/**
 * The avatars of the stars a bill is shown to, side by side (at most five).
 */
public class UStarHeadView extends LinearLayout {
    private static final int MAX_HEADS = 5;

    public UStarHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setStars(context, null);
    }

    public void setStars(Context context, List<UStar> stars) {
        removeAllViews();
        // 24dp in pixels: at density 2 each head is 48 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        if (stars == null || stars.isEmpty()) {
            // No star chosen yet: a placeholder head shows where the star picker opens.
            ImageView head = new ImageView(context);
            head.setImageResource(R.drawable.role_place_holder);
            addView(head, new LayoutParams(size, size));
            return;
        }
        // Stars past the fifth are ignored.
        for (int i = 0; i < stars.size() && i < MAX_HEADS; i++) {
            ImageView head = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            // Each head after the first overlaps the previous one by a quarter of its width, so 48
            // px heads get a -12 px margin.
            params.leftMargin = i == 0 ? 0 : -size / 4;
            addView(head, params);
            ImageLoaderManager.with(context).load(stars.get(i).getHeadImg())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.role_place_holder))
                    .into(head);
        }
    }
}
