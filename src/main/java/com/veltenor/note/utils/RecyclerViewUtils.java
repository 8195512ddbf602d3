package com.veltenor.note.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.List;

/**
 * The look of the app's plain lists: a hairline divider between rows and no change animation (so
 * rows don't flash when a list is refreshed).
 */
public class RecyclerViewUtils {

    private static final int DIVIDER_COLOR = Color.parseColor("#f0f1f5");

    /** The items are those of an indexed list; its group headers are drawn by SuspensionDecoration. */
    public static void setup(Context context, RecyclerView recyclerView, boolean showDivider, List<?> items) {
        recyclerView.setItemAnimator(null);
        if (showDivider) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(0, 1, DIVIDER_COLOR));
        }
    }

    public static void setupIndexedList(Context context, RecyclerView recyclerView, boolean showDivider, List<?> items) {
        setup(context, recyclerView, showDivider, items);
    }

    public static void applyStyle(Context context, RecyclerView recyclerView, boolean showDivider) {
        setup(context, recyclerView, showDivider, null);
    }

    public static void applyDefaultStyle(Context context, RecyclerView recyclerView) {
        setup(context, recyclerView, true, null);
    }

    public static void configure(Context context, RecyclerView recyclerView) {
        setup(context, recyclerView, true, null);
    }

    public static void init(Context context, RecyclerView recyclerView) {
        setup(context, recyclerView, true, null);
    }

    public static void setupList(Context context, RecyclerView recyclerView) {
        setup(context, recyclerView, true, null);
    }
}
