/*
 * Shows avatar images as squares whose side is worked out from the screen width, and loads each
 * image through a URL resized to that same side. convert first sizes the view with squareView,
 * then requests the image at the matching size, with a default drawable for both the placeholder
 * and the error case.
 */
package com.veltenor.note.ui.role.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.ImageUrlUtils;

import java.util.List;

public class SelectAvatarAdapter extends BaseQuickAdapter<EmoticonBean, BaseViewHolder> {


    public SelectAvatarAdapter(@Nullable List<EmoticonBean> data) {
        super(R.layout.item_select_avatar, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EmoticonBean item) {
        ImageView imageView = holder.getView(R.id.imageView);

        squareView(imageView);
        // The resized URL, the decode override and the view all use the same side, so the image is
        // fetched and decoded at the size that is shown, and the disk cache stores the decoded
        // result.
        ImageLoaderManager.with(mContext).load(ImageUrlUtils.resizedUrl(item.url, getImageSize()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(getImageSize(), getImageSize())
                .placeholder(R.drawable.emotion_image_default)
                .error(R.drawable.emotion_image_default)
                .into(imageView);
    }

    public int getImageSize() {
        // Integer division truncates. For a 1080px screen at density 3, 36dp is 108 and 15dp is
        // 45, so the side is (1080 − 108 − 45) / 3 = 309.
        return (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(36.0f) - DensityUtils.dp2px(15.0f)) / 3;
    }

    public void squareView(View v) {
        int size = getImageSize();
        // Expects the inflated view to already have layout params, and writes both sides from one
        // computed value so the view stays square.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = size;
        params.height = size;
        v.setLayoutParams(params);
    }

}
