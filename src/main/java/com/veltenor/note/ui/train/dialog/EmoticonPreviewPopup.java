/*
 * Shows a fixed 160 dp square popup that previews one emoticon image fetched by URL with Glide.
 * The constructor builds the layout and keeps the activity as the Glide context; callers then pass
 * the image address to loadImage, before or after showing.
 */
package com.veltenor.note.ui.train.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;

public class EmoticonPreviewPopup extends PopupWindow {
    private Context context;
    private ImageView previewImage;

    public EmoticonPreviewPopup(Activity activity) {
        super(activity);
        this.context = activity;

        // 设置PopupWindow的背景
        setBackgroundDrawable(null);
        //对PopupWindow进行布局
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_online_emoticon_preview, null);
        //获取预览图片控件
        previewImage = contentView.findViewById(R.id.iv_icon);
        //导入布局
        setContentView(contentView);

        //设置PopupWindow的宽和高
        setWidth(DensityUtils.dp2px(160.0F));
        setHeight(DensityUtils.dp2px(160.0F));

        //设置PopupWindow点击外部时消失
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Glide is bound to the activity passed in, so the load follows that activity's lifecycle;
     * each call replaces whatever the image view showed.
     */
    public void loadImage(String url) {
        Glide.with(context)
                .load(url)
                .into(previewImage);
    }
}
