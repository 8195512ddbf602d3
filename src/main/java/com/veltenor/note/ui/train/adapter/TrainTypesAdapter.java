/*
 * Lists categories with a name and an intro line, and marks the selected one with a check image to
 * the right of its intro. Selection is a single position compared against each holder's layout
 * position on bind.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

import java.util.List;

public class TrainTypesAdapter extends BaseQuickAdapter<TrainDaoDaoWrapper.CateEntity, BaseViewHolder> {

    /**
     * Public, so it can be written directly, but only setSelectedPosition rebinds rows; a direct
     * write appears only after the next rebind. -1 selects none.
     */
    public int selectedPosition = -1;

    public TrainTypesAdapter(@Nullable List<TrainDaoDaoWrapper.CateEntity> data) {
        super(R.layout.item_train_type,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainDaoDaoWrapper.CateEntity item) {
        helper.setText(R.id.tv_cate_name,item.cate_name);
        helper.setText(R.id.tv_desc,item.intro);
        TextView tvDesc = (TextView) helper.getView(R.id.tv_desc);
        if (helper.getLayoutPosition() == selectedPosition){
            //对TextView两端的图片进行设置
            Drawable right = mContext.getResources().getDrawable(R.drawable.icon_selected);
            // Bounds are set because setCompoundDrawables uses the drawable's own bounds. The 5 dp
            // padding, converted to pixels, separates the image from the text.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            tvDesc.setCompoundDrawables(null, null, right, null);
            tvDesc.setCompoundDrawablePadding(DensityUtils.dp2px(5.0F));
        }else {
            // Cleared on other rows because a reused holder may still carry the check image.
            tvDesc.setCompoundDrawables(null,null,null,null);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
