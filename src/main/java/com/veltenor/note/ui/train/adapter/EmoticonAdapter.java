/*
 * Binds Emoticons items into panel cells, each showing an icon, a name and a selection background.
 * Icons come either from a file path or from a drawable resource, and both go through a Glide
 * RequestManager that onCreateViewHolder stores in a field. RecyclerView creates a holder before
 * it binds one, so convert always finds the field set.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;

import org.jetbrains.annotations.NotNull;

import java.util.List;

class EmoticonAdapter extends BaseQuickAdapter<Emoticons, BaseViewHolder> {
    /**
     * Set from mContext on each holder creation and replaced every time; null until the first
     * holder is made.
     */
    private RequestManager requestManager;

    EmoticonAdapter(@Nullable List<Emoticons> data) {
        super(R.layout.item_panel_emoticon, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Emoticons item) {
        ImageView imageView = helper.getView(R.id.img_type_icon);
        // File-backed items load by path. Other items first resolve their resource id to a
        // Drawable, and if that gives null no load is started.
        if(item.isFromFile()){
            requestManager.load(item.getFilePath()).into(imageView);
        }else {
            Drawable drawable = ContextCompat.getDrawable(mContext, item.getImgId());
            if (drawable != null){
                requestManager.load(drawable).into(imageView);
            }
        }
        // Both branches set a color because holders are reused, so an unselected row must clear
        // the gray left by an earlier selected item. "#00000000" has zero alpha, so it is fully
        // transparent.
        if (item.isSelected()){
            helper.itemView.setBackgroundColor(Color.parseColor("#eff1f4"));
        }else {
            helper.itemView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        helper.setText(R.id.tv_type_name,item.getName());
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        requestManager = Glide.with(mContext);
        return holder;
    }
}
