package com.veltenor.note.ui.role.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Base of the search result lists: one row layout, rows bound by the subclass.
 */
public abstract class BaseSearchAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseSearchAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
