/*
 * BaseAdapter that shows a list of ShopApp for a grid, one item_shopping_app cell per app, with
 * its name and its img_3x icon. A cell is inflated only when none is recycled, and each call
 * rebinds both views from the app at that position.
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
import com.veltenor.note.ui.flower.bean.ShoppingAppWrapper.ShopApp;

import java.util.List;

/**
 * Grid of the shop apps (Taobao, JD, ...) on the rebate home: icon and name.
 */
public class ShoppingAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied; the caller must call notifyDataSetChanged after changing it.
     */
    private final List<ShopApp> shopApps;

    public ShoppingAdapter(Context context, List<ShopApp> shopApps) {
        this.context = context;
        this.shopApps = shopApps;
    }

    @Override
    public int getCount() {
        return shopApps.size();
    }

    @Override
    public ShopApp getItem(int position) {
        return shopApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_app, parent, false);
        }
        // Name and icon are reset on every call, so reused cells never show stale data.
        ShopApp shopApp = shopApps.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(shopApp.name);
        // The img_3x image is loaded, with place_holder showing until it arrives.
        ImageLoaderManager.with(context).load(shopApp.img_3x).placeholder(R.drawable.place_holder)
                .into((ImageView) convertView.findViewById(R.id.iv_icon));
        return convertView;
    }
}
