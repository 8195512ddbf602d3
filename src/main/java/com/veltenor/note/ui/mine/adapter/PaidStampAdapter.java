/*
 * Shows each paid mail item as a cover image with its name, falling back to an email or
 * physical-mail default icon when the cover cannot be loaded.
 */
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

public class PaidStampAdapter extends BaseQuickAdapter<Mail, BaseViewHolder> {

    public PaidStampAdapter(@Nullable List<Mail> data) {
        super(R.layout.item_paid_mail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Mail item) {
       // The fallback depends on the item's isEmail flag, so a failed cover still shows an icon
       // that matches the kind of mail.
       ImageLoaderManager
                .with(mContext)
                .load(item.cover)
                .error(getDefaultIconRes(item.isEmail()))
                .into((ImageView) helper.getView(R.id.img_mail));

        helper.setText(R.id.tv_mail_desc, item.name);
    }

    /**
     * isEmail true returns icon_email_default, and false returns icon_physics_default.
     */
    public int getDefaultIconRes(boolean isEmail) {
        return isEmail ? R.drawable.icon_email_default : R.drawable.icon_physics_default;
    }
}
