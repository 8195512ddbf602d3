/*
 * Binds a list of area dialling entries into rows that show a name and a plus-prefixed code. Text
 * and divider are tinted dark when the light-background flag is set and white otherwise, and the
 * flag is read each time a row is bound.
 */
package com.veltenor.note.ui.login.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.login.bean.AreaMobileCode;

import java.util.List;

public class AreaMobileAdapter extends BaseQuickAdapter<AreaMobileCode, BaseViewHolder> {

    /**
     * Read inside convert on every bind; Java's default of false means rows start out white.
     */
    private boolean lightBackground;

    public AreaMobileAdapter(@Nullable List<AreaMobileCode> data) {
        super(R.layout.item_area_mobile, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaMobileCode item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvCode = helper.getView(R.id.tv_code);
        View divider = helper.getView(R.id.divider);
        // Both branches set every tinted view, so a reused row never keeps the other scheme's
        // colors.
        if (lightBackground) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.first_title));
            tvCode.setTextColor(mContext.getResources().getColor(R.color.first_title));
            divider.setBackground(mContext.getResources().getDrawable(R.color.divider_common_color));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.white));
            tvCode.setTextColor(mContext.getResources().getColor(R.color.white));
            divider.setBackground(mContext.getResources().getDrawable(R.color.white));
        }
        tvName.setText(item.name);
        // The code gets a leading plus sign, so a code of 86 shows as +86.
        tvCode.setText(String.format("%s%s", "+", item.code));
    }

    /**
     * Changes no visible row by itself: set it before the list is shown, or refresh the adapter
     * afterwards.
     */
    public void setLightBackground(boolean lightBackground) {
        this.lightBackground = lightBackground;
    }
}
