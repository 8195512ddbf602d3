package com.veltenor.note.ui.mine.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.mine.bean.Mail;

import java.util.List;

/**
 * The user's own stamps, one grid cell each: the stamp's cover and name. A cover that fails to load
 * shows the default icon of the stamp's kind, as in the stamp shop.
 */
public class MyStampAdapter extends BaseQuickAdapter<Mail, BaseViewHolder> {

    public MyStampAdapter(@Nullable List<Mail> data) {
        super(R.layout.item_my_stamp, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Mail item) {
        ImageLoaderManager.with(mContext)
                .load(item.cover)
                .error(item.isEmail() ? R.drawable.icon_email_default : R.drawable.icon_physics_default)
                .into((ImageView) helper.getView(R.id.img_stamp));
        helper.setText(R.id.tv_name, item.name);
    }
}
