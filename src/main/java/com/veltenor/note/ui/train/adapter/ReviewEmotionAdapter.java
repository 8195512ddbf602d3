/*
 * Shows sticker review missions in two view types, taken from each Mission: type 0 is a full
 * review card and type 1 an empty placeholder. For a card, convert picks a status icon from the
 * choose code and shows either a signature block or a no-signature hint. It then sizes the sticker
 * view from the mission's reported dimensions and loads the sticker as a GIF or a bitmap with
 * rounded corners. Click targets are registered so the hosting screen receives item-child clicks
 * for the content link, signature, character label and sticker.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.StickerMission;
import com.veltenor.note.utils.ImageSizeUtils;
import com.veltenor.note.widget.transform.FourCornerTransform;

import java.util.List;

public class ReviewEmotionAdapter extends BaseMultiItemQuickAdapter<StickerMission.Mission, BaseViewHolder> {

    public ReviewEmotionAdapter(@Nullable List<StickerMission.Mission> data) {
        super(data);
        // Type 0 maps to the card layout and type 1 to the empty layout; no other type has a
        // layout registered.
        addItemType(0,R.layout.item_review_emotion);
        addItemType(1,R.layout.review_emotion_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerMission.Mission item) {
        // Registered before the type check, so it applies to both layouts.
        helper.addOnClickListener(R.id.tv_to_content);
        if (helper.getItemViewType() == 0) {
            // Codes 0, 1 and 2 select the waiting, passed and refused icons; any other value sets
            // no icon, so the view keeps whatever it showed before.
            if (item.choose==0) {
                helper.setImageResource(R.id.iv_status, R.drawable.review_waiting);//未审核
            } else if (item.choose==1) {
                helper.setImageResource(R.id.iv_status, R.drawable.review_pass);//通过
            } else if (item.choose==2) {
                helper.setImageResource(R.id.iv_status, R.drawable.review_refuse);//未通过
            }
            Signature stickerInfo = item.stickerInfo;
            String signatureText = "";
            if (stickerInfo!=null) {
                if (TextUtils.isEmpty(stickerInfo.getNick())) {
                    signatureText = stickerInfo.getCopyright_nick();
                } else {
                    signatureText = stickerInfo.getNick();
                }
            }
            //签名
            if (TextUtils.isEmpty(signatureText)){
                // In this helper, setGone(id, true) makes the view visible and false hides it, so
                // here only the no-signature hint is shown.
                helper.setGone(R.id.tv_no_signature,true);
                helper.setGone(R.id.tv_tail,false);
                helper.setGone(R.id.iv_head_image,false);
                helper.setGone(R.id.tv_signature,false);
                helper.setTextColor(R.id.tv_signature, Color.parseColor("#9196a1"));
            }else{
                helper.setGone(R.id.tv_no_signature,false);
                helper.setGone(R.id.tv_tail,true);
                helper.setGone(R.id.iv_head_image,true);
                helper.setGone(R.id.tv_signature,true);
                helper.setText(R.id.tv_signature,signatureText);
                helper.setGone(R.id.tv_tail,true);
                helper.setTextColor(R.id.tv_signature, Color.parseColor("#262a33"));
                ImageView iv_head_image = helper.getView(R.id.iv_head_image);
                // A non-empty signature can only come from a non-null stickerInfo, so reading
                // item.stickerInfo again here cannot hit null.
                ImageLoaderManager.with(mContext).asBitmap().load(item.stickerInfo.getHeadimage()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.signature_online)
                        .error(R.drawable.signature_online)
                        .transform(new CircleCrop())
                        .into(iv_head_image);

            }

            //表情
            String picurl = item.url;
            ImageView iv_emotion = helper.getView(R.id.iv_emotion);
            // 146dp per side is the fallback used when the mission reports no positive width or
            // height.
            int width = DensityUtils.dp2px(146);
            int height = DensityUtils.dp2px(146);
            int itemWidth = item.width;
            if (itemWidth>0){
                width = itemWidth;
            }
            int itemHeight = item.height;
            if (itemHeight>0){
                height = itemHeight;
            }
            // The display width is capped at 150dp for GIF urls and 160dp otherwise, and never
            // exceeds the source width. For example, where 160dp is 480px, a 300px-wide bitmap
            // keeps 300 while a 1000px-wide one becomes 480. getScaledHeight then receives that
            // width together with the source size.
            int bitmapWidth = item.url.endsWith("gif") ? DensityUtils.dp2px(150) : DensityUtils.dp2px(160);
            bitmapWidth = Math.min(bitmapWidth, width);
            int bitmapHeight = ImageSizeUtils.getScaledHeight(bitmapWidth, width, height);
            // The view is resized before loading so the placeholder and the loaded image fill the
            // same box; override decodes the image at that same size.
            setViewSize(iv_emotion, bitmapWidth, bitmapHeight);
            // GIF detection goes by the url suffix alone, so it must agree with the suffix check
            // used for the width cap above.
            if (picurl.endsWith("gif")) {
                //加载Gif图
                ImageLoaderManager.with(mContext)
                        .asGif()
                        .load(picurl)
                        .placeholder(R.drawable.emotion_image_default)
                        .error(R.drawable.emotion_image_default)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(bitmapWidth, bitmapHeight)
                        .transform(new FourCornerTransform(15f, 15f, 15f, 15f))
                        .into(iv_emotion);
            } else {
                //非Gif图片
                ImageLoaderManager.with(mContext)
                        .asBitmap()
                        .load(picurl)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.emotion_image_default)
                        .error(R.drawable.emotion_image_default)
                        .override(bitmapWidth, bitmapHeight)
                        .transform(new FourCornerTransform(15f, 15f, 15f, 15f))
                        .into(iv_emotion);

            }

            // Only card rows register these targets; the empty layout gets only tv_to_content.
            helper.addOnClickListener(R.id.ll_signature);
            helper.addOnClickListener(R.id.tv_character);
            helper.addOnClickListener(R.id.iv_emotion);

            // String.valueOf turns a null starName into the text "null" instead of throwing.
            helper.setText(R.id.tv_character,String.valueOf(item.starName));
        }
    }
    /**
     * Casts to LinearLayout.LayoutParams, so iv_emotion must sit directly inside a LinearLayout in
     * the card layout.
     */
    private void setViewSize(ImageView imageView, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);
    }

}
