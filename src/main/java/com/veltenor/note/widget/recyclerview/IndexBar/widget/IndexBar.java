/*
 * Draws indexDatas as evenly spaced, centred letters down the view and maps a touch's y to an
 * index into that list. Down and move select the letter, show it in the hint view, and scroll
 * layoutManager to the first source entry with that suspension tag, shifted by headerViewCount.
 * Other actions hide the hint. setSourceData reads needRealIndex when it runs, so setNeedRealIndex
 * must come first.
 */
package com.veltenor.note.widget.recyclerview.IndexBar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.veltenor.note.widget.recyclerview.IndexBar.helper.IndexBarDataHelper;
import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter bar beside an indexed list. Touching a letter scrolls the list to its group and shows
 * the letter in the hint view. With setNeedRealIndex(true) only the letters present in the data
 * are shown.
 */
public class IndexBar extends View {

    /**
     * The 26 letters plus "#", the same tags IndexBarDataHelper assigns.
     */
    private static final List<String> ALL = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IndexBarDataHelper dataHelper = new IndexBarDataHelper();
    private List<String> indexDatas = new ArrayList<>(ALL);
    /**
     * Entries searched by scrollTo. They are held by reference, so positions must match the
     * adapter's.
     */
    private List<? extends IndexEntity> sourceDatas = new ArrayList<>();
    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;
    private int headerViewCount;
    private TextView hintView;
    /**
     * -1 highlights no letter. A lift does not reset it, so the last touched letter stays
     * highlighted.
     */
    private int selectPosition = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBarDataHelper getDataHelper() {
        return dataHelper;
    }

    public List<String> getIndexDatas() {
        return indexDatas;
    }

    public IndexBar setPressedHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** Rows above the indexed entries that are not entries (search box and the like). */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    /** The entries, already sorted by getDataHelper().sortSourceData. */
    public IndexBar setSourceData(List<? extends IndexEntity> sourceDatas) {
        this.sourceDatas = sourceDatas;
        dataHelper.convert(sourceDatas);
        // With needRealIndex, only tags present in the entries are shown, in entry order. For
        // example, entries tagged A, A, C, # give A, C, #. convert does not sort, so that order is
        // the caller's.
        indexDatas = needRealIndex ? dataHelper.getIndexTags(sourceDatas) : new ArrayList<>(ALL);
        return this;
    }

    /**
     * Does not redraw by itself; the change shows on the next draw.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    private float itemHeight() {
        // The content height split evenly; 540 px for 27 letters gives 20 px each. It is 0 for an
        // empty list, which onTouchEvent treats as not handled.
        return indexDatas.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        for (int i = 0; i < indexDatas.size(); i++) {
            paint.setColor(i == selectPosition ? Color.parseColor("#ffc44c") : Color.parseColor("#8a8f99"));
            // Subtracting half of descent+ascent (ascent is negative) moves the baseline so the
            // glyph is centred in its slot.
            float baseline = getPaddingTop() + h * i + h / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexDatas.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        if (h <= 0) {
            return false;
        }
        // With y 105, top padding 5 and h 20, (105-5)/20 = 5 selects "F". The clamp keeps drags
        // past either end on the first or last letter.
        int index = (int) ((event.getY() - getPaddingTop()) / h);
        index = Math.max(0, Math.min(indexDatas.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = indexDatas.get(index);
                selectPosition = index;
                if (hintView != null) {
                    hintView.setVisibility(VISIBLE);
                    hintView.setText(tag);
                }
                scrollTo(tag);
                break;
            default:
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * A letter with no matching entry, possible when all letters are shown, leaves the list where
     * it is.
     */
    private void scrollTo(String tag) {
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (tag.equals(sourceDatas.get(i).getSuspensionTag())) {
                // Header rows come first in the adapter, so the entry index is shifted past them.
                layoutManager.scrollToPositionWithOffset(i + headerViewCount, 0);
                return;
            }
        }
    }
}
