/*
 * Renders one sticker review mission as a card. bind sets a status icon from the audit code, shows
 * either an author signature with avatar or a no-signature label, and loads the sticker image. The
 * image gets a fixed width and a height from the source ratio. computeImageHeight and setImageSize
 * size the view before the loader request, and the loader then decodes at that same size.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.train.bean.StickerMission;
import com.veltenor.note.widget.transform.FourCornerTransform;

public class CardFakeEmotionView extends FrameLayout {
  ImageView statusIcon;
  ImageView headImage;
  TextView noSignatureView;
  TextView tailView;
  TextView signatureView;
  ImageView emotionImage;
  TextView characterView;
  View contentView;

  public CardFakeEmotionView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
    super(context, attrs);
    // attachToRoot is true, so the lookups below search this view's new children.
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_review_emotion, this, true);
    statusIcon = contentView.findViewById(R.id.iv_status);
    headImage = contentView.findViewById(R.id.iv_head_image);
    noSignatureView = contentView.findViewById(R.id.tv_no_signature);
    tailView = contentView.findViewById(R.id.tv_tail);
    signatureView = contentView.findViewById(R.id.tv_signature);
    emotionImage = contentView.findViewById(R.id.iv_emotion);
    characterView = contentView.findViewById(R.id.tv_character);
  }

  /**
   * height = defaultHeight * maxWidth / defaultWidth, truncated by the int cast; e.g. 320, 400 and
   * 200 give scale 0.8 and 160.
   */
  private int computeImageHeight(int maxWidth, int defaultWidth,
                                 int defaultHeight) {
    float scale = maxWidth * 1.0f / defaultWidth;
    LogUtils.log("getImageViewMaxHeight",
        "maxWidth:"
            + maxWidth
            + "  defaultWidth:"
            + defaultWidth
            + "  defaultHeight:"
            + defaultHeight
            + " scale:"
            + scale);
    int maxHeight = (int) (defaultHeight * scale);
    LogUtils.log("getImageViewMaxHeight", "maxHeight:" + maxHeight);
    return maxHeight;
  }

  private void setImageSize(ImageView imageView, int width, int height) {
    // The cast requires the emotion image's parent to be a LinearLayout; any other parent type
    // throws ClassCastException.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = width;
    imageView.setLayoutParams(layoutParams);
  }

  public void bind(StickerMission.Mission review) {
    // choose values other than 0, 1 and 2 leave the previous icon in place.
    if (review.choose == 0) {                         // 0未审核
      statusIcon.setImageResource(R.drawable.review_waiting);
    } else if (review.choose == 1) {                //  1审核通过
      statusIcon.setImageResource(R.drawable.review_pass);
    } else if (review.choose == 2) {             // 2审核不通过
      statusIcon.setImageResource(R.drawable.review_refuse);
    }

    String value = "";
    if (review.stickerInfo.getCopyright_help_user() != 0) {
      value = review.stickerInfo.getCopyright_nick();
      headImage.setImageResource(R.drawable.signature_online);
    } else if (review.stickerInfo.getCopyright_help_user() == 0) {
      value = review.stickerInfo.getNick();
      ImageLoaderManager.with(getContext())
          .asBitmap()
          .load(review.stickerInfo.getHeadimage())
          .skipMemoryCache(false)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .error(R.drawable.signature_online)
          .placeholder(R.drawable.signature_online)
          .transform(new CircleCrop())
          .into(headImage);
    }
    // An empty or null nickname hides the avatar, signature and tail and shows the no-signature
    // label; the old signature text is not cleared, only hidden and recolored.
    if (TextUtils.isEmpty(value)) {
      noSignatureView.setVisibility(View.VISIBLE);
      tailView.setVisibility(View.GONE);
      headImage.setVisibility(View.GONE);
      signatureView.setVisibility(View.GONE);
      signatureView.setTextColor(Color.parseColor("#9196a1"));
    } else {
      noSignatureView.setVisibility(View.GONE);
      tailView.setVisibility(View.VISIBLE);
      headImage.setVisibility(View.VISIBLE);
      signatureView.setVisibility(View.VISIBLE);
      signatureView.setText(value);
      tailView.setVisibility(View.VISIBLE);
      signatureView.setTextColor(Color.parseColor("#262a33"));
    }

    String url = review.url;
    int defaultWidth = DensityUtils.dp2px(146.0F);
    int defaultHeight = DensityUtils.dp2px(146.0F);
    // A width or height that is zero or negative falls back to the 146dp default, so a missing
    // size from the record is never used as the divisor.
    if (review.width > 0) {
      defaultWidth = review.width;
    }
    if (review.height > 0) {
      defaultHeight = review.height;
    }
    int imageWidth;
    // GIFs are detected by URL suffix alone, so url must be non-null. A GIF gets 150dp and
    // anything else 160dp.
    if (review.url.endsWith("gif")) {
      imageWidth = DensityUtils.dp2px(150.0F);
    } else {
      imageWidth = DensityUtils.dp2px(160.0F);
    }
    int imageHeight = computeImageHeight(imageWidth, defaultWidth, defaultHeight);
    setImageSize(emotionImage, imageWidth, imageHeight);
    // override makes the loader decode at the computed box size instead of the source size.
    if (url.endsWith("gif")) {
      ImageLoaderManager.with(getContext())
          .asGif()
          .load(url)
          .error(R.drawable.emotion_image_default)
          .placeholder(R.drawable.emotion_image_default)
          .skipMemoryCache(false)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .override(imageWidth, imageHeight)
          .transform(new FourCornerTransform(15.0F, 15.0F, 15.0F, 15.0F))
          .into(emotionImage);
    } else {
      ImageLoaderManager.with(getContext())
          .asBitmap()
          .load(url)
          .skipMemoryCache(false)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .error(R.drawable.emotion_image_default)
          .placeholder(R.drawable.emotion_image_default)
          .override(imageWidth, imageHeight)
          .transform(new FourCornerTransform(15.0F, 15.0F, 15.0F, 15.0F))
          .into(emotionImage);
    }
    // String.valueOf turns a null starName into the text "null" instead of throwing.
    characterView.setText(String.valueOf(review.starName));
  }
}
