/*
 * Renders one review record as a card. bind sets a status icon, character, category and role
 * labels from a ReviewRecord, then clears the content column and fills it with one row per
 * message. Each message is a JSON string plus a type: addContent picks a row builder by type, and
 * each builder inflates its own row layout, reads the fields it needs from the JSON and appends
 * the row. Image rows are sized by computeImageHeight and setImageSize, so at a fixed width the
 * shown height keeps the source aspect ratio. A parsing failure drops only the row it occurs in.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFakeContentView extends FrameLayout {
  ImageView statusIcon;
  TextView keywordsView;
  TextView characterView;
  TextView categoryView;
  TextView roleView;
  LinearLayout contentLayout;
  View contentView;

  public CardFakeContentView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Inflated with attachToRoot true, so the returned view is this FrameLayout itself and the
    // lookups below search its new children.
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_train_review, this, true);
    statusIcon = contentView.findViewById(R.id.iv_status);
    keywordsView = contentView.findViewById(R.id.tv_keywords);
    characterView = contentView.findViewById(R.id.tv_character);
    categoryView = contentView.findViewById(R.id.tv_category);
    roleView = contentView.findViewById(R.id.tv_role);
    contentLayout = contentView.findViewById(R.id.ll_content);
  }

  private void addAsideContent(LinearLayout container,
                               String chatContent,
                               String star_icon,
                               boolean showAvatar,
                               int index) {
    // A JSONException is thrown before addView and caught below, so a malformed message leaves no
    // row in the container rather than a half-filled one.
    try {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_review_reply_aside_content,
          container,
          false);
      TextView asideContent = view.findViewById(R.id.reply_tv_aside);
      // The contains test runs on the raw JSON text, not on parsed keys; if the substring appears
      // but the key is absent, getString throws, the catch runs and the row is not added.
      if (chatContent.contains("text")) {
        asideContent.setText(new JSONObject(chatContent).getString("text"));
      }
      container.addView(view);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void addImageContent(LinearLayout container,
                               boolean isGif,
                               String chatContent,
                               String star_icon,
                               boolean showAvatar,
                               int index) {
    try {
      View view = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_review_reply_image, container, false);
      ImageView imageContent = view.findViewById(R.id.img_reply);
      ImageView reply_image_avatar = view.findViewById(R.id.iv_avatar_reply_image);
      // The avatar is hidden before its load starts, so the loaded picture stays out of sight
      // unless something shows the view again.
      reply_image_avatar.setVisibility(View.GONE);
      ImageLoaderManager.with(getContext())
          .load(star_icon)
          .transform(new CircleCrop())
          .error(R.drawable.role_place_holder)
          .placeholder(R.drawable.role_place_holder)
          .into(reply_image_avatar);

      String url = "";
      // The fallback source size is a 146dp square. computeImageHeight only uses the ratio of
      // height to width, so a JSON that gives just one of the two combines it with a default in
      // device pixels.
      int defaultWidth = DensityUtils.dp2px(146.0F);
      int defaultHeight = DensityUtils.dp2px(146.0F);
      if (chatContent.contains("img_src")) {
        url = new JSONObject(chatContent).getString("img_src");
      }
      // Each lookup parses the JSON string again; a width or height that is present but not an
      // integer throws and drops the row.
      if (chatContent.contains("width")) {
        defaultWidth = new JSONObject(chatContent).getInt("width");
      }
      if (chatContent.contains("height")) {
        defaultHeight = new JSONObject(chatContent).getInt("height");
      }

      int imageWidth;
      // The display width is fixed, 150dp for GIFs and 160dp for still images; only the height
      // follows the source.
      if (isGif) {
        imageWidth = DensityUtils.dp2px(150.0F);
      } else {
        imageWidth = DensityUtils.dp2px(160.0F);
      }
      // Example: imageWidth 320px (160dp at density 2) with a 640 by 480 source gives scale 0.5
      // and a height of 240px.
      int imageHeight = computeImageHeight(imageWidth, defaultWidth, defaultHeight);
      // The size is set on the layout params before loading, so the placeholder and the loaded
      // image fill the same final box.
      setImageSize(imageContent, imageWidth, imageHeight);
      // GIF and still image go through separate decode paths (asGif and asBitmap) with the same
      // placeholder, caching and transform.
      if (isGif) {
        ImageLoaderManager.with(getContext())
            .asGif()
            .load(url)
            .error(R.drawable.chatlog_image_default)
            .placeholder(R.drawable.chatlog_image_default)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(new ChatLogRoundTransform(20, imageWidth))
            .into(imageContent);
      } else {
        ImageLoaderManager.with(getContext())
            .asBitmap()
            .load(url)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.chatlog_image_default)
            .placeholder(R.drawable.chatlog_image_default)
            .transform(new ChatLogRoundTransform(20, imageWidth))
            .into(imageContent);
      }
      container.addView(view);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void addTextContent(LinearLayout container,
                              String chatContent,
                              String star_icon,
                              boolean showAvatar,
                              int index) {
    try {
      View view = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_review_reply_text_content, container, false);
      TextView textContent = view.findViewById(R.id.reply_text_view);
      // The white reply background is set in code on every text row.
      textContent.setBackground(getContext().getResources().getDrawable(R.drawable.reply_white_bg));
      ImageView reply_content_avatar = view.findViewById(R.id.iv_avatar_reply_content);
      ImageLoaderManager.with(getContext())
          .load(star_icon)
          .transform(new CircleCrop())
          .error(R.drawable.role_place_holder)
          .placeholder(R.drawable.role_place_holder)
          .into(reply_content_avatar);
      // As in the image row, the avatar is loaded and then hidden.
      reply_content_avatar.setVisibility(GONE);
      if (chatContent.contains("text")) {
        textContent.setText(new JSONObject(chatContent).getString("text"));
      }
      container.addView(view);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void addVoiceContent(LinearLayout container,
                               String chatContent,
                               String star_icon,
                               boolean showAvatar,
                               int index) {
    try {
      View view =
          LayoutInflater.from(getContext()).inflate(R.layout.layout_review_reply_voice, container, false);
      ImageView reply_voice_avatar = view.findViewById(R.id.iv_avatar_reply_voice);
      TextView reply_duration = view.findViewById(R.id.tv_reply_duration);
      ImageLoaderManager.with(getContext())
          .load(star_icon)
          .transform(new CircleCrop())
          .error(R.drawable.role_place_holder)
          .placeholder(R.drawable.role_place_holder)
          .into(reply_voice_avatar);
      reply_voice_avatar.setVisibility(GONE);
      // The integer "length" is shown with two apostrophes after it, so 12 becomes 12'';
      // String.format formats the digits in the default locale.
      if (chatContent.contains("length")) {
        int length = new JSONObject(chatContent).getInt("length");
        reply_duration.setText(String.format("%d''", length));
      }
      container.addView(view);
      ImageView img_voice = view.findViewById(R.id.img_voice);
      RelativeLayout rl_voice = view.findViewById(R.id.rl_voice);
      // The bubble background is set after addView; the row is already in the container, so the
      // change applies to the row on screen.
      rl_voice.setBackground(getContext().getResources().getDrawable(R.drawable.reply_white_bg));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void addContent(String chatContent,
                          String star_icon,
                          LinearLayout container,
                          String type,
                          boolean showAvatar,
                          int index) {
    // A switch on a String throws NullPointerException when type is null, and an unknown type adds
    // no row. "image" and "gif" share one builder and differ only in the isGif flag.
    switch (type) {
      case "text":
        addTextContent(container, chatContent, star_icon, showAvatar, index);
        break;
      case "aside":
        addAsideContent(container, chatContent, star_icon, showAvatar, index);
        break;
      case "image":
        addImageContent(container, false, chatContent, star_icon, showAvatar, index);
        break;
      case "gif":
        addImageContent(container, true, chatContent, star_icon, showAvatar, index);
        break;
      case "audio":
        addVoiceContent(container, chatContent, star_icon, showAvatar, index);
        break;
    }
  }

  /**
   * Returns defaultHeight scaled by maxWidth/defaultWidth and truncated toward zero by the int
   * cast; e.g. maxWidth 300 and a 600 by 1000 source give scale 0.5 and 500. Inputs and result are
   * logged.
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
    // The cast requires the ImageView's parent in the inflated row to be a RelativeLayout; any
    // other parent type throws ClassCastException.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = width;
    imageView.setLayoutParams(layoutParams);
  }

  /**
   * The record's star, role and content fields must be non-null, since their size() or fields are
   * read without checks. The icon and labels are only written in the branches that set them, so a
   * case that sets nothing keeps the view's previous value.
   */
  public void bind(ReviewRecord review) {
    // A modified record shows the modify icon whatever its audit_choose.
    if (review.is_modify == 1) {
      statusIcon.setImageResource(R.drawable.review_modify);
    } else {
      switch (review.audit_choose) {
        case 0:                         //  0未审核
          statusIcon.setImageResource(R.drawable.review_waiting);
          break;
        case 1:                         //  1审核通过
          statusIcon.setImageResource(R.drawable.review_pass);
          break;
        case 2:                         // 2审核不通过
          statusIcon.setImageResource(R.drawable.review_refuse);
          break;
        // Codes 3, 4 and 5 show the same icon as code 1; any other code leaves the icon unchanged.
        case 3:
          statusIcon.setImageResource(R.drawable.review_pass);
          break;
        case 4:
          statusIcon.setImageResource(R.drawable.review_pass);
          break;
        case 5:
          statusIcon.setImageResource(R.drawable.review_pass);
          break;
      }
    }

    ReviewRecord.StarBean star = null;
    if (review.star.size() > 0) {
      star = review.star.get(0);
      if (star != null) {
        String remark = review.remark;
        // A non-empty remark takes precedence over the star's name.
        characterView.setText(TextUtils.isEmpty(remark) ? star.star_name : remark);
      }
    }

    if (review.category != null) {
      // cate_id 0 gets a fixed label. Otherwise income 1 shows the plain name, and any other
      // income value puts a fixed prefix and a dash before it.
      if (review.category.cate_id == 0) {
        categoryView.setText("不限分类");
      } else {
        if (review.category.income == 1) {
          categoryView.setText(review.category.cate_name);
        } else {
          categoryView.setText("支" + "-" + review.category.cate_name);
        }
      }
    }

    // Only the first role is checked for role_id 0. With several roles the label is the first
    // name, a joining word, the total count and a suffix, so three roles show the first name with
    // 3.
    ReviewRecord.RoleBean roleBean = review.role.size() > 0 ? review.role.get(0) : null;
    if (roleBean != null) {
      if (roleBean.role_id == 0) {
        roleView.setText("不限角色");
      } else {
        if (review.role.size() > 1) {
          roleView.setText(review.role.get(0).role_name + "等" + review.role.size() + "个角色");
        } else {
          roleView.setText(review.role.get(0).role_name);
        }
      }
    }

    // Clears the rows of an earlier bind so that repeated binds do not stack content.
    contentLayout.removeAllViews();
    // The first star's head image is passed to every row as its avatar URL; with no star, an empty
    // string is passed.
    String head_img = "";
    if (star != null) {
      head_img = star.head_img;
    }
    // The main content row goes first with showAvatar true and index -1; the extra rows follow
    // with showAvatar false and their list position.
    addContent(review.content.content, head_img, contentLayout, review.content.type, true, -1);

    List<ReviewRecord.ContentPlusBean> contentPlus = review.contentPlus;
    // A null extras list on the record is replaced with an empty one, but the local variable stays
    // null, so the loop below is skipped in this bind.
    if (contentPlus == null) {
      review.contentPlus = new ArrayList<>();
    }
    if (contentPlus != null && contentPlus.size() > 0) {
      for (int i = 0; i < contentPlus.size(); i++) {
        ReviewRecord.ContentPlusBean chatLogContent = contentPlus.get(i);
        addContent(chatLogContent.content, head_img, contentLayout, chatLogContent.type, false, i);
      }
    }
  }

}
