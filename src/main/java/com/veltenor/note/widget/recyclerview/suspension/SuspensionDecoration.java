/*
 * Maps adapter positions to entries by subtracting headerViewCount. A row starts a group when its
 * tag differs from the previous entry's. getItemOffsets reserves titleHeight above such rows and
 * onDraw paints the title there. onDrawOver paints the first visible entry's title at the list's
 * top padding and records it in currentTitle. datas is held by reference and must match the
 * adapter whenever layout runs.
 */
package com.veltenor.note.widget.recyclerview.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Group titles of an indexed list: a title bar above the first row of each group, and the current
 * group's title held at the top while scrolling. Rows above the entries (setHeaderViewCount) get
 * none.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Entry 0 belongs to adapter position headerViewCount.
     */
    private List<? extends SuspensionItem> datas;
    private int headerViewCount;
    private final int titleHeight;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String currentTitle;

    public SuspensionDecoration(Context context, List<? extends SuspensionItem> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // Title bars are 28 dp tall, converted to pixels once.
        titleHeight = (int) (28 * density);
        background.setColor(Color.parseColor("#f5f6fa"));
        text.setColor(Color.parseColor("#8a8f99"));
        text.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    public SuspensionDecoration setDatas(List<? extends SuspensionItem> datas) {
        this.datas = datas;
        return this;
    }

    /** The title of the group at the top of the list now; null before the list scrolled to one. */
    public String getCurrentTitle() {
        return currentTitle;
    }

    /**
     * Returns null for header rows, positions past the data and RecyclerView.NO_POSITION, since -1
     * minus the header count is negative.
     */
    private SuspensionItem itemAt(int adapterPosition) {
        int index = adapterPosition - headerViewCount;
        return datas == null || index < 0 || index >= datas.size() ? null : datas.get(index);
    }

    /**
     * With one header and tags A, A, B, positions 1 and 3 start groups; position 1 does because
     * its previous row is the header, which maps to null. Entries that hide the suspension or have
     * no tag never start one.
     */
    private boolean startsGroup(int adapterPosition) {
        SuspensionItem item = itemAt(adapterPosition);
        if (item == null || !item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        SuspensionItem previous = itemAt(adapterPosition - 1);
        return previous == null || !item.getSuspensionTag().equals(previous.getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                // Drawn in the gap the top offset reserved above the child.
                drawTitle(c, parent, child.getTop() - titleHeight, itemAt(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // Uses the topmost laid-out child, whether or not it starts a group. Over a header row
        // nothing is pinned, and currentTitle keeps its last value.
        SuspensionItem first = itemAt(parent.getChildAdapterPosition(parent.getChildAt(0)));
        if (first == null || !first.isShowSuspension()) {
            return;
        }
        currentTitle = first.getSuspensionTag();
        // Drawn over the children, so the pinned bar covers the top titleHeight of the list. It
        // switches titles only when the next group's row becomes the first child.
        drawTitle(c, parent, parent.getPaddingTop(), currentTitle);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, background);
        // The text is vertically centred like IndexBar's letters and inset from the left by half
        // the title height, 14 dp.
        float baseline = top + titleHeight / 2f - (text.descent() + text.ascent()) / 2;
        c.drawText(title == null ? "" : title, parent.getPaddingLeft() + titleHeight / 2f, baseline, text);
    }
}
