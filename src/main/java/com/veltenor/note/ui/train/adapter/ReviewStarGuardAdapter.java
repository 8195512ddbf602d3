/*
 * Lists stars with a circular avatar, a name and a status label whose text comes from the supplied
 * ReviewStar: pending request, current guard, or not yet applied. Pending membership is checked
 * first, so a star in both pendingFriends and guardFriends shows the pending text. The status
 * label is registered as the child-click target for the hosting screen.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewStar;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class ReviewStarGuardAdapter extends BaseQuickAdapter<ReviewRecord.StarBean, BaseViewHolder> {

    private ReviewStar reviewStar;

    public ReviewStarGuardAdapter(@Nullable List<ReviewRecord.StarBean> data) {
        super(R.layout.item_review_star_guard, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewRecord.StarBean item) {
        if(item == null){
            return;
        }
        ImageView imageView = (ImageView) helper.getView(R.id.iv_star_head_image);
        ImageLoaderManager.with(mContext)
                .load(item.head_img)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(mContext))
                .into(imageView);
        helper.setText(R.id.tv_star, item.star_name);
        TextView tv_status = helper.getView(R.id.tv_status);
        // Without a ReviewStar the status label is not set, so it keeps the layout's text or
        // whatever a recycled row left there.
        if(reviewStar!=null){
            // Matching uses List.contains and therefore depends on StarBean equality.
            if(reviewStar.pendingFriends.contains(item)){
                tv_status.setText("申请中");
                tv_status.setTextColor(Color.parseColor("#9196a1"));
            }else if(reviewStar.guardFriends.contains(item)){
                tv_status.setText("辞官");
                tv_status.setTextColor(Color.parseColor("#262a33"));
            }else{
                tv_status.setText("去申请");
                tv_status.setTextColor(Color.parseColor("#262a33"));
            }
        }

        helper.addOnClickListener(R.id.tv_status);
    }

    /**
     * Does not notify the adapter; the list must be rebound for existing rows to change.
     */
    public void setReviewStar(ReviewStar reviewStar) {
        this.reviewStar = reviewStar;
    }
}
