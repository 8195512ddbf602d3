/*
 * BaseAdapter that shows a list of ActivityBean for a grid, one item_flower_activity cell per
 * bean, with picture, title and summary. getView inflates a cell only when no recycled one is
 * given, then rebinds every field from the bean at that position.
 */
package com.veltenor.note.ui.flower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper.ActivityBean;

import java.util.List;

/**
 * Grid of the rebate activities on the rebate home: picture, title and summary.
 */
public class ActivityAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied; changes to the caller's list show after notifyDataSetChanged.
     */
    private final List<ActivityBean> activities;

    public ActivityAdapter(Context context, List<ActivityBean> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public ActivityBean getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent, but not attached to it, so the cell gets the grid's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_flower_activity, parent, false);
        }
        // Title, summary and image are all set on every call, so a recycled cell never keeps
        // another bean's data.
        ActivityBean activityBean = activities.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(activityBean.title);
        ((TextView) convertView.findViewById(R.id.tv_summary)).setText(activityBean.summary);
        // The placeholder shows until the image loads.
        ImageLoaderManager.with(context).load(activityBean.image).placeholder(R.drawable.place_holder)
                .into((ImageView) convertView.findViewById(R.id.iv_icon));
        return convertView;
    }
}
