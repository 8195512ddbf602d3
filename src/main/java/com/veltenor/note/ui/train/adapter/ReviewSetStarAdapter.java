/*
 * Shows stars with a circular avatar and name, dimming each row according to its check flag. When
 * a ReviewStar has been supplied, it also marks rows whose star appears in its pendingFriends
 * list. While any request is pending, the pending state overrides the check flag: pending stars
 * show at full opacity and all others are dimmed. Avatar taps are reported through item-child
 * clicks.
 */
package com.veltenor.note.ui.train.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewStar;

import java.util.List;

public class ReviewSetStarAdapter extends BaseQuickAdapter<ReviewRecord.StarBean, BaseViewHolder> {

    private ReviewStar reviewStar;

    public ReviewSetStarAdapter(@Nullable List<ReviewRecord.StarBean> data) {
        super(R.layout.item_review_set_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewRecord.StarBean item) {
        if(item == null){
            return;
        }
        ImageView imageView = (ImageView) helper.getView(R.id.iv_star_head_image);
        ImageLoaderManager.with(mContext)
                .asBitmap()
                .load(item.head_img)
                .error(R.drawable.default_avatar)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCrop())
                .into(imageView);
        helper.setText(R.id.tv_star, item.star_name);
        // check == 0 dims the avatar and name to half opacity; any other value shows them fully.
        if(item.check == 0){
            imageView.setAlpha(0.5f);
            helper.setAlpha(R.id.tv_star,0.5f);
        }else{
            imageView.setAlpha(1f);
            helper.setAlpha(R.id.tv_star,1f);
        }

        ImageView iv_applying = helper.getView(R.id.iv_applying);
        if(reviewStar!=null){
            // contains compares StarBean objects with equals, so the applying badge appears only
            // for a bean equal to one in the pending list.
            iv_applying.setVisibility(reviewStar.pendingFriends.contains(item) ? View.VISIBLE : View.GONE);

            // For example, with one pending star, that row is fully opaque and every other row is
            // at half opacity, whatever its check value.
            if(reviewStar.pendingFriends.size()>0){
                if(reviewStar.pendingFriends.contains(item)){
                    imageView.setAlpha(1f);
                    helper.setAlpha(R.id.tv_star,1f);
                }else{
                    imageView.setAlpha(0.5f);
                    helper.setAlpha(R.id.tv_star,0.5f);
                }
            }
        }

        helper.addOnClickListener(R.id.iv_star_head_image);
    }

    /**
     * Does not notify the adapter; rows bound earlier pick up the pending state only when they are
     * bound again.
     */
    public void setReviewStar(ReviewStar reviewStar) {
        this.reviewStar = reviewStar;
    }
}
