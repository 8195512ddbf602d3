/*
 * Image button that cycles through platform icons on each click and reports the new index to an
 * optional listener. Every constructor runs initView, so the first icon and the click handler are
 * set however the view is built. setPlatform changes only the picture and leaves platformIndex
 * alone, so the next click still advances from the old index.
 */
package com.veltenor.note.ui.flower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.veltenor.note.R;

public class SearchImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * The array order defines the index the listener receives: 0 for the first icon and 1 for the
     * second.
     */
    private int[] platformIcons = {R.drawable.search_tb, R.drawable.search_jd};
    private int platformIndex = 0;

    private SearchImageView.PlatformChangeListener platformListener;

    public SearchImageView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        setImageResource(platformIcons[platformIndex]);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                platformIndex++;
                // The modulo wraps the index: with two icons, clicks go 0, 1, 0, 1.
                platformIndex = platformIndex % platformIcons.length;
                setImageResource(platformIcons[platformIndex]);
                // The listener is optional, and without one the click only swaps the icon.
                if (platformListener != null) {
                    platformListener.onPlatformChanged(platformIndex);
                }
            }
        });
    }

    public SearchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnImageClickListener(SearchImageView.PlatformChangeListener platformListener) {
        this.platformListener = platformListener;
    }

    public interface PlatformChangeListener {
        /**
         * The argument is a position in platformIcons, not a resource id.
         */
        void onPlatformChanged(int platformId);
    }

    public void setPlatform(int index) {
        // Any index outside 0..1 throws ArrayIndexOutOfBoundsException. The listener is not called
        // here.
        setImageResource(platformIcons[index]);
    }

}
