/*
 * Renders review records as rows in a multi-type RecyclerView list. Types 0 to 3 share one layout,
 * type -3 uses a read-only layout, and types -1 and -2 use an intro or end card. convert picks
 * each type's visible fields, and addContentViews fills the row's ll_content container with one
 * inflated view per reply: the main reply first, then each appended reply. Clicks on a main reply
 * go to ReplyClickListener, and clicks on an appended reply go to ReplyPlusClickListener with its
 * index. The counter values and the showCount flag are fields that all bindings share; setters
 * only store them, so they show on the next bind.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.helper.EmoticonsCache;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.mine.bean.MessageDetail;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.utils.ImageSizeUtils;
import com.veltenor.note.ui.flower.widget.CenteredImageSpan;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 审核记录rv的适配器
 */

public class ReviewRecordAdapter extends BaseMultiItemQuickAdapter<ReviewRecord, BaseViewHolder> {

    /**
     * Maps each view type to its layout. Types 0 to 3 share item_train_review, -3 uses
     * item_read_review, and -1 and -2 share review_pre_step. The multi-item base adapter uses each
     * record's own item type to choose among these.
     */
    @SuppressWarnings("MagicNumber")
    public ReviewRecordAdapter(@Nullable List<ReviewRecord> data) {
        super(data);
        addItemType(0, R.layout.item_train_review);
        addItemType(1, R.layout.item_train_review);
        addItemType(2, R.layout.item_train_review);
        addItemType(3, R.layout.item_train_review);
        addItemType(-3, R.layout.item_read_review);
        addItemType(-1, R.layout.review_pre_step);
        addItemType(-2, R.layout.review_pre_step);
    }

    /**
     * Shown as "current/total" in tv_count for types 0 to 3. Type -2 shows totalCount over itself.
     * Both are set only through updateIndicator.
     */
    private int currentCount;
    private int totalCount;
    /**
     * 是否显示数量
     */
    private boolean showCount = true;
    /**
     * Resolves an emoji id to a cached Emoticons entry in getKeywordsSpannable. It is filled in
     * the instance initializer, which runs after super(data) and before the constructor registers
     * item types.
     */
    private EmoticonsCache emoticonHelper;

    {
        emoticonHelper = ManagerHolder.getEmoticonsCache();
    }

    /**
     * Sizes are in pixels. The cast assumes the view's parent in the inflated reply layout is a
     * RelativeLayout; a different parent would throw ClassCastException here.
     */
    private void setImageSize(ImageView imageView, int w, int h) {
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.height = h;
        imageParams.width = w;
        imageView.setLayoutParams(imageParams);
    }

    /**
     * Inflates without attaching, so the explicit addView is what puts the reply into the
     * container. The "text" test is a substring check on the raw JSON string, not a key lookup. If
     * parsing throws, the exception is printed before addView runs, so that reply is left out of
     * the row.
     */
    private void addAsideReply(final LinearLayout container, String content, String headImageUrl, final boolean isMaster, final int masterPlusIndex) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View replyView = layoutInflater.inflate(R.layout.layout_review_reply_aside_content, container, false);
            TextView replyText = (TextView) replyView.findViewById(R.id.reply_tv_aside);
            if (content.contains("text")) {
                replyText.setText(new JSONObject(content).getString("text"));
            }
            container.addView(replyView);
            replyText.setOnClickListener(v -> onAsideClick(isMaster, masterPlusIndex, v));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an image or GIF reply, chosen by isGif. The image starts at 146dp square, and JSON
     * width and height override it when present. The width is capped at 150dp for GIFs and 160dp
     * for still images, and the height comes from ImageSizeUtils.getScaledHeight using the capped
     * width and the original size. For example, at 3x density a still image 300 wide gives maxW
     * 480, so newW stays 300.
     */
    private void addImageReply(final LinearLayout container, boolean isGif, String content, String headImgUrl, final boolean isMaster, final int masterPlusIndex) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View replyView = layoutInflater.inflate(R.layout.layout_review_reply_image, container, false);
            ImageView replyImage = (ImageView) replyView.findViewById(R.id.img_reply);
            ImageView headImage = (ImageView) replyView.findViewById(R.id.iv_avatar_reply_image);
            //加载头像
            ImageLoaderManager.with(mContext).load(headImgUrl)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.role_place_holder)
                    .error(R.drawable.role_place_holder)
                    .into(headImage);
            // The avatar load is still started, but the view is hidden at once, so it takes no
            // space in the bubble.
            headImage.setVisibility(View.GONE);
            String imgSrc = "";
            // 图片的默认宽度
            int w = DensityUtils.dip2px(146f);
            // 图片的默认高度
            int h = DensityUtils.dip2px(146f);
            // Each field is parsed from a fresh JSONObject, and only if its key name appears
            // anywhere in the string. If the name appears but the key is absent or the wrong type,
            // getString or getInt throws, and the whole reply is skipped.
            if (content.contains("img_src")) {
                imgSrc = new JSONObject(content).getString("img_src");
            }
            if (content.contains("width")) {
                w = new JSONObject(content).getInt("width");
            }
            if (content.contains("height")) {
                h = new JSONObject(content).getInt("height");
            }
            //气泡中作为背景的图片不能大于气泡本身
            int maxW = isGif ? DensityUtils.dip2px(150f) : DensityUtils.dip2px(160f);
            int newW = Math.min(maxW, w);
            int newH = ImageSizeUtils.getScaledHeight(newW, w, h);
            setImageSize(replyImage, newW, newH);
            // Both branches use the same placeholder, error drawable and full disk caching. They
            // differ only in decoding as an animated GIF or as a bitmap.
            if (isGif) {
                ImageLoaderManager.with(mContext).asGif()
                        .load(imgSrc)
                        .placeholder(R.drawable.chatlog_image_default)
                        .error(R.drawable.chatlog_image_default)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new ChatLogRoundTransform(20, newW))
                        .into(replyImage);
            } else {
                ImageLoaderManager.with(mContext).asBitmap()
                        .load(imgSrc)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.chatlog_image_default)
                        .error(R.drawable.chatlog_image_default)
                        .transform(new ChatLogRoundTransform(20, newW))
                        .into(replyImage);
            }
            // Reached only after all parsing succeeded, so a failed parse adds nothing to the
            // container.
            container.addView(replyView);
            replyImage.setOnClickListener(v -> onImageClick(isMaster, masterPlusIndex, v));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a text bubble with a white background. The avatar is loaded and then hidden, as in
     * the image reply. The text is set only when "text" occurs in the raw string; otherwise the
     * bubble is added empty.
     */
    private void addTextReply(final LinearLayout container, String content, String headImgUrl, final boolean isMaster, final int masterPlusIndex) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View replyView = layoutInflater.inflate(R.layout.layout_review_reply_text_content, container, false);
            TextView replyText = (TextView) replyView.findViewById(R.id.reply_text_view);
            replyText.setBackground(mContext.getResources().getDrawable(R.drawable.reply_white_bg));
            ImageView headImage = (ImageView) replyView.findViewById(R.id.iv_avatar_reply_content);
            //加载头像
            ImageLoaderManager.with(mContext).load(headImgUrl)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.role_place_holder)
                    .error(R.drawable.role_place_holder)
                    .into(headImage);
            headImage.setVisibility(View.GONE);
            if (content.contains("text")) {
                replyText.setText(new JSONObject(content).getString("text"));
            }
            container.addView(replyView);
            replyText.setOnClickListener(v -> onTextClick(isMaster, masterPlusIndex, v));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a video reply from a cover thumbnail with a mask drawn over it. Both views get the
     * same capped size, at most 150dp wide, so the mask lines up with the thumbnail. If the cover
     * URL fails to load, icon_video_default is shown.
     */
    private void addVideoReply(final LinearLayout container, String content, String headImageUrl, final boolean isMaster, final int masterPlusIndex) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View replyView = layoutInflater.inflate(R.layout.layout_review_reply_video, container, false);
            ImageView replyImage = (ImageView) replyView.findViewById(R.id.img_reply_video);
            ImageView mask = (ImageView) replyView.findViewById(R.id.img_video_mask);
            //视频的缩略图不能大于视频本身

            int maxW = DensityUtils.dip2px(150f);
            // Unlike the other reply kinds, width, height and cover_src are read without a
            // contains check; if any is missing, the JSONException skips the whole video reply.
            JSONObject obj = new JSONObject(content);
            int newW = Math.min(maxW, obj.getInt("width"));
            int newH = ImageSizeUtils.getScaledHeight(newW, obj.getInt("width"), obj.getInt("height"));
            setImageSize(replyImage, newW, newH);
            setImageSize(mask, newW, newH);
            String videoCover = obj.getString("cover_src");
            ImageLoaderManager.with(mContext).load(videoCover)
                    .placeholder(R.drawable.chatlog_image_default)
                    .error(R.drawable.icon_video_default)
                    .transform(new ChatLogRoundTransform(20, newW))
                    .into(replyImage);
            // Sets the overlay shape drawn on the cover; it is sized like the thumbnail just
            // above.
            mask.setImageResource(R.drawable.shape_video_mask);
            RelativeLayout videoLayout = replyView.findViewById(R.id.reply_video_view);
            container.addView(replyView);
            // The whole video area is the click target. It routes like the other reply kinds,
            // always passing null as the view.
            videoLayout.setOnClickListener(v -> {
                if (isMaster) {
                    //点击了回复语
                    if (replyClickListener != null) {
                        replyClickListener.onReplyClick(null);
                    }
                } else {
                    //点击了回复语追加
                    if (replyPlusClickListener != null) {
                        replyPlusClickListener.onPlusClick(masterPlusIndex, null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a voice reply showing its duration. A length of 12 is formatted as 12''. The hidden
     * avatar follows the same pattern as the text and image replies.
     */
    private void addVoiceReply(final LinearLayout container, String content, String headImgUrl, final boolean isMaster, final int masterPlusIndex) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View replyView = layoutInflater.inflate(R.layout.layout_review_reply_voice, container, false);
            ImageView headImage = (ImageView) replyView.findViewById(R.id.iv_avatar_reply_voice);
            TextView replyText = (TextView) replyView.findViewById(R.id.tv_reply_duration);
            //加载头像
            ImageLoaderManager.with(mContext).load(headImgUrl)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.role_place_holder)
                    .error(R.drawable.role_place_holder)
                    .into(headImage);
            headImage.setVisibility(View.GONE);
            if (content.contains("length")) {
                replyText.setText(String.format("%d''", new JSONObject(content).getInt("length")));
            }
            // Added before the click setup; the views looked up after this belong to replyView,
            // not to the container.
            container.addView(replyView);
            ImageView imageView = (ImageView) replyView.findViewById(R.id.img_voice);
            RelativeLayout rl_content = (RelativeLayout) replyView.findViewById(R.id.rl_voice);
            rl_content.setBackground(mContext.getResources().getDrawable(R.drawable.reply_white_bg));
            // Passes the voice icon to the listener. This is the only reply kind that hands a real
            // view instead of null.
            rl_content.setOnClickListener(v -> onVoiceClick(isMaster, imageView, masterPlusIndex, v));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据内容生成不同的回复
     *
     * @param type       类型
     * @param container  容器
     * @param headImgUrl 头像链接
     * @param content    内容
     * @param isMaster   是否是回复
     * @param position   回复追加的位置
     */
    private void addReplyByType(String content, String headImgUrl, LinearLayout container, String type, boolean isMaster, int position) {
        // An unknown type adds nothing. A null type throws NullPointerException, because a switch
        // on a String dereferences it. GIF and image share one builder, which the isGif flag tells
        // apart.
        switch (type) {
            case "text":
                addTextReply(container, content, headImgUrl, isMaster, position);
                break;
            case "audio":
                addVoiceReply(container, content, headImgUrl, isMaster, position);
                break;
            case "image":
                addImageReply(container, false, content, headImgUrl, isMaster, position);
                break;
            case "video":
                addVideoReply(container, content, headImgUrl, isMaster, position);
                break;
            case "aside":
                addAsideReply(container, content, headImgUrl, isMaster, position);
                break;
            case "gif":
                addImageReply(container, true, content, headImgUrl, isMaster, position);
                break;
            default:
                break;
        }
    }

    /**
     * 拿到分类
     */
    private String getCategoryText(ReviewRecord item) {
        // Returns "" when the item or its category is missing. A cate_id of 0 means no category
        // restriction. Otherwise an income value of 1 shows the bare name, and any other value
        // adds the "支-" prefix; for example, cate_id 7, income 2 and name X give "支-X".
        String categoryStr = "";
        if (null == item || null == item.category) {
            return categoryStr;
        } else {
            if (0 == item.category.cate_id) {
                categoryStr = "不限分类";
            } else {
                if (1 == item.category.income) {
                    categoryStr = item.category.cate_name;
                } else {
                    categoryStr = "支-" + item.category.cate_name;
                }
            }
        }
        return categoryStr;
    }

    /**
     * 拿到关键词，并返回处理后的表情+关键词
     */
    private SpannableString getKeywordsSpannable(ReviewRecord item) {
        SpannableString spannableString;
        if (item == null || item.emoji == null || item.emoji.size() <= 0) {
            spannableString = new SpannableString("[不限]，" + (item != null ? item.keywords : ""));
        } else {
            Emoticons emoticons = emoticonHelper.getEmoticon(item.emoji.get(0).emoji_id);
            int size = DensityUtils.dip2px(20f);
            if (emoticons == null) {
                spannableString = new SpannableString("[未知]，" + (item != null ? item.keywords : ""));
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(emoticons.filePath);
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, size, size);
                CenteredImageSpan alignedImageSpan = new CenteredImageSpan(drawable);
                String emojiText = "\ufffc" + emoticons.getName() + "，" + item.keywords;
                spannableString = new SpannableString(emojiText);
                int index = emojiText.indexOf("\ufffc");
                spannableString.setSpan(alignedImageSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Returns "" when the item, its content or its ruleType is null, or when ruleType is not one
     * of "100" to "103". These codes label the word-practice rules shown in type 3 rows.
     */
    private String getWordRuleText(ReviewRecord item) {
        String result = "";
        if (null == item || null == item.content || null == item.ruleType) {
            return result;
        }
        switch (item.ruleType) {
            case "100":
                result = "背单词-单词规则";
                break;
            case "101":
                result = "背单词-开始背词";
                break;
            case "102":
                result = "背单词-回答正确";
                break;
            case "103":
                result = "背单词-回答错误";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Has the same null guards as getWordRuleText. It maps notice rule keys to labels for type 1
     * rows, and any other key gives "".
     */
    private String getNoticeRuleText(ReviewRecord item) {
        String result = "";
        if (null == item || null == item.content || null == item.ruleType) {
            return result;
        }
        switch (item.ruleType) {
            case "birthday":
                result = "生日祝福";
                break;
            case "becameFriend":
                result = "添加好友";
                break;
            case "firstLogin":
                result = "初次见面";
                break;
            case "notice":
                result = "记账提醒";
                break;
            case "goodNight":
                result = "每日晚安";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取角色
     */
    private String getRoleText(ReviewRecord item) {
        // Only the first role decides the label. A role_id of 0 means any role. With several roles
        // the first name is followed by the count; for example, three roles starting with A give
        // "A等3个角色". A null first entry or an empty list gives "".
        String roleStr = "";
        if (null == item || null == item.role || item.role.size() <= 0) {
            return roleStr;
        }
        ReviewRecord.RoleBean roleBean = item.role.get(0);
        if (null == roleBean) {
            return roleStr;
        }
        if (0 == roleBean.role_id) {
            roleStr = "不限角色";
        } else {
            if (item.role.size() > 1) {
                roleStr = roleBean.role_name + "等" + item.role.size() + "个角色";
            } else {
                roleStr = roleBean.role_name;
            }
        }
        return roleStr;
    }

    /**
     * Takes the first star's head_img, or "" when there is no star. The result can be null if
     * head_img is null.
     */
    private String getAvatarUrl(ReviewRecord item) {
        String url = "";
        if (null == item || null == item.star || item.star.size() <= 0) {
            return url;
        } else {
            return item.star.get(0).head_img;
        }
    }


    /**
     * A non-empty remark wins over the first star's star_name. With no stars the result is "" even
     * when a remark is set, because the star check comes first.
     */
    private String getCharacterName(ReviewRecord item) {
        String url = "";
        if (null == item || null == item.star || item.star.size() <= 0) {
            return url;
        } else {
            return TextUtils.isEmpty(item.remark) ? item.star.get(0).star_name : item.remark;
        }
    }

    /**
     * 根据修改状态和审核结果返回状态图标，未知结果返回0
     */
    private int getStatusIcon(ReviewRecord item) {
        // The item must be non-null. is_modify == 1 takes precedence over any audit result. Values
        // 1, 3, 4 and 5 all show as passed.
        if (1 == item.is_modify) {
            return R.drawable.review_modify;
        }
        switch (item.audit_choose) {
            case 0:
                return R.drawable.review_waiting;
            case 1:
            case 3:
            case 4:
            case 5:
                return R.drawable.review_pass;
            case 2:
                return R.drawable.review_refuse;
            default:
                break;

        }
        return 0;
    }

    /**
     * Clears the container first because view holders are reused; without this, replies from an
     * earlier item would pile up in the row. item.content must be non-null. The main reply is
     * tagged with index -1, and each appended reply with its list index.
     */
    private void addContentViews(ReviewRecord item, LinearLayout container) {
        container.removeAllViews();
        ReviewRecord.ContentBean contentBean = item.content;
        List<ReviewRecord.ContentPlusBean> contentPlusBeans = item.contentPlus;
        //生成回复语和回复语追加
        addReplyByType(contentBean.content, getAvatarUrl(item), container, contentBean.type, true, -1);
        // A null contentPlus is replaced with an empty list and written back to the record, so
        // later binds find a list.
        if (contentPlusBeans == null) {
            contentPlusBeans = new ArrayList<>();
            item.contentPlus = contentPlusBeans;
        }
        if (null != contentPlusBeans && contentPlusBeans.size() > 0) {
            for (int i = 0; i < contentPlusBeans.size(); i++) {
                ReviewRecord.ContentPlusBean plusBean = contentPlusBeans.get(i);
                addReplyByType(plusBean.content, getAvatarUrl(item), container, plusBean.type, false, i);
            }
        }
    }

    /**
     * Configures each row by view type. In the setGone calls, true shows the view and false hides
     * it. Child views passed to addOnClickListener report their clicks through the base adapter's
     * item child click callback, not through the reply listeners.
     */
    @Override
    protected void convert(BaseViewHolder helper, ReviewRecord item) {
        // Looked up for every type, but only types 0 to 3 and -3 use it.
        final LinearLayout container = (LinearLayout) helper.getView(R.id.ll_content);
        switch (helper.getItemViewType()) {
            // Keyword rule: shows plain keywords, character, category and role, and hides the word
            // and notice labels.
            case 0:
                helper.addOnClickListener(R.id.tv_keywords, R.id.tv_character, R.id.tv_category, R.id.tv_role);
                helper.setGone(R.id.tv_character, true);
                helper.setGone(R.id.tv_category, true);
                helper.setGone(R.id.tv_role, true);
                helper.setGone(R.id.tv_english_word, false);
                helper.setGone(R.id.tv_multiple, false);
                helper.setGone(R.id.rl_keyword, true);
                helper.setImageResource(R.id.iv_status, getStatusIcon(item));
                // When showCount is false, the counter is hidden, though its text is still
                // updated.
                helper.setGone(R.id.tv_count, showCount);
                helper.setText(R.id.tv_count, currentCount + "/" + totalCount);
                helper.setText(R.id.tv_keywords, item.keywords);
                helper.setText(R.id.tv_character, getCharacterName(item));
                helper.setText(R.id.tv_category, getCategoryText(item));
                helper.setText(R.id.tv_role, getRoleText(item));
                addContentViews(item, container);
                break;
            // Notice rule: hides the keyword row and category, and shows the notice label in
            // tv_multiple, which becomes clickable.
            case 1:
                helper.addOnClickListener(R.id.tv_character, R.id.tv_role, R.id.tv_multiple);
                helper.setImageResource(R.id.iv_status, getStatusIcon(item));
                helper.setGone(R.id.tv_character, true);
                helper.setGone(R.id.tv_role, true);
                helper.setGone(R.id.tv_multiple, true);
                helper.setGone(R.id.rl_keyword, false);
                helper.setGone(R.id.tv_english_word, false);
                helper.setGone(R.id.tv_category, false);
                helper.setGone(R.id.tv_count, showCount);
                helper.setText(R.id.tv_count, currentCount + "/" + totalCount);
                helper.setText(R.id.tv_character, getCharacterName(item));
                helper.setText(R.id.tv_role, getRoleText(item));
                helper.setText(R.id.tv_multiple, getNoticeRuleText(item));
                addContentViews(item, container);
                break;
            // Emoji keyword rule: like type 0 but without category, and the keywords carry the
            // emoji image span.
            case 2:
                helper.addOnClickListener(R.id.tv_keywords, R.id.tv_character, R.id.tv_role);
                helper.setImageResource(R.id.iv_status, getStatusIcon(item));
                helper.setGone(R.id.tv_character, true);
                helper.setGone(R.id.tv_category, false);
                helper.setGone(R.id.tv_role, true);
                helper.setGone(R.id.tv_english_word, false);
                helper.setGone(R.id.tv_multiple, false);
                helper.setGone(R.id.rl_keyword, true);
                helper.setGone(R.id.tv_count, showCount);
                helper.setText(R.id.tv_count, currentCount + "/" + totalCount);
                helper.setText(R.id.tv_keywords, getKeywordsSpannable(item));
                helper.setText(R.id.tv_character, getCharacterName(item));
                helper.setText(R.id.tv_role, getRoleText(item));
                addContentViews(item, container);
                break;
            // Word rule: hides the keyword row and category, and shows the word-rule label in
            // tv_english_word.
            case 3:
                helper.addOnClickListener(R.id.tv_character, R.id.tv_role, R.id.tv_english_word);
                helper.setImageResource(R.id.iv_status, getStatusIcon(item));
                helper.setGone(R.id.tv_character, true);
                helper.setGone(R.id.tv_role, true);
                helper.setGone(R.id.tv_multiple, false);
                helper.setGone(R.id.rl_keyword, false);
                helper.setGone(R.id.tv_english_word, true);
                helper.setGone(R.id.tv_category, false);
                helper.setGone(R.id.tv_count, showCount);
                helper.setText(R.id.tv_count, currentCount + "/" + totalCount);
                helper.setText(R.id.tv_character, getCharacterName(item));
                helper.setText(R.id.tv_role, getRoleText(item));
                helper.setText(R.id.tv_english_word, getWordRuleText(item));
                addContentViews(item, container);
                break;
            // Intro card with fixed text. The star review entry and the review rule link are shown
            // and clickable, and the emotion review block is hidden.
            case -1:
                helper.setGone(R.id.tv_star_review, true);
                helper.setText(R.id.tv_tip, "恭喜成为审核官");
                helper.setText(R.id.tv_text, "今日20条审核任务已发放完成600条审核，且终审一致率在80%以上即可升为二级审核官。");
                helper.setGone(R.id.ll_emotion_review, false);
                helper.addOnClickListener(R.id.tv_star_review);
                helper.addOnClickListener(R.id.read_review_rule);
                helper.setGone(R.id.read_review_rule, true);
                break;
            // Read-only comparison row, with missionType choosing the same four variants as types
            // 0 to 3. The row at adapter position 0 is labelled as the user's own decision, and
            // any other row as the final decision. The icon shows pass only when audit_choose is
            // 1, and every other value shows refuse.
            case -3:
                switch (item.missionType) {
                    case 0:
                        if (helper.getAdapterPosition() == 0) {
                            helper.setText(R.id.tv_check_end, "我的审核判定");
                        } else {
                            helper.setText(R.id.tv_check_end, "终审的审核判定");
                        }
                        helper.setImageResource(R.id.iv_status, item.audit_choose == 1 ? R.drawable.review_pass : R.drawable.review_refuse);
                        helper.setText(R.id.tv_character, getCharacterName(item));
                        helper.setGone(R.id.tv_category, true);
                        helper.setGone(R.id.tv_keywords, true);
                        helper.setText(R.id.tv_category, getCategoryText(item));
                        helper.setText(R.id.tv_role, getRoleText(item));
                        helper.setText(R.id.tv_keywords, item.keywords);
                        addContentViews(item, container);
                        break;
                    // Notice variant: hides keywords and reuses tv_category for the notice rule
                    // label.
                    case 1:
                        if (helper.getAdapterPosition() == 0) {
                            helper.setText(R.id.tv_check_end, "我的审核判定");
                        } else {
                            helper.setText(R.id.tv_check_end, "终审的审核判定");
                        }
                        helper.setImageResource(R.id.iv_status, item.audit_choose == 1 ? R.drawable.review_pass : R.drawable.review_refuse);
                        helper.setText(R.id.tv_character, getCharacterName(item));
                        helper.setGone(R.id.tv_keywords, false);
                        helper.setGone(R.id.tv_category, true);
                        helper.setText(R.id.tv_category, getNoticeRuleText(item));
                        helper.setText(R.id.tv_role, getRoleText(item));
                        helper.setText(R.id.tv_keywords, item.keywords);
                        addContentViews(item, container);
                        addContentViews(item, container);
                        break;
                    // Emoji variant: hides category and shows the emoji keyword span.
                    case 2:
                        if (helper.getAdapterPosition() == 0) {
                            helper.setText(R.id.tv_check_end, "我的审核判定");
                        } else {
                            helper.setText(R.id.tv_check_end, "终审的审核判定");
                        }
                        helper.setGone(R.id.tv_category, false);
                        helper.setGone(R.id.tv_keywords, true);
                        helper.setImageResource(R.id.iv_status, item.audit_choose == 1 ? R.drawable.review_pass : R.drawable.review_refuse);
                        helper.setText(R.id.tv_character, getCharacterName(item));
                        helper.setText(R.id.tv_role, getRoleText(item));
                        helper.setText(R.id.tv_keywords, getKeywordsSpannable(item));
                        addContentViews(item, container);
                        break;
                    // Word variant: hides keywords and reuses tv_category for the word rule label.
                    case 3:
                        if (helper.getAdapterPosition() == 0) {
                            helper.setText(R.id.tv_check_end, "我的审核判定");
                        } else {
                            helper.setText(R.id.tv_check_end, "终审的审核判定");
                        }
                        helper.setGone(R.id.tv_keywords, false);
                        helper.setImageResource(R.id.iv_status, item.audit_choose == 1 ? R.drawable.review_pass : R.drawable.review_refuse);
                        helper.setText(R.id.tv_character, getCharacterName(item));
                        helper.setGone(R.id.tv_category, true);
                        helper.setText(R.id.tv_category, getWordRuleText(item));
                        helper.setText(R.id.tv_role, getRoleText(item));
                        addContentViews(item, container);
                        break;
                    default:
                        break;
                }
                break;
            // End card. The counter reads total over total, so 20 tasks give "20/20". The
            // visibility set from showCount is then overridden in both branches: a totalCount of 0
            // hides the counter and shows the empty-task message, and any other value shows the
            // counter with the completion message.
            case -2:
                helper.setGone(R.id.tv_count, showCount);
                helper.setText(R.id.tv_count, totalCount + "/" + totalCount);
                if (totalCount == 0) {
                    helper.setText(R.id.tv_tip, "今日已无审核任务啦");
                    helper.setGone(R.id.tv_count, false);
                    helper.setText(R.id.tv_text, "去审核表情包叭！表情包审核通过后\n所有用户就能在我的-调教-在线表情包中查看和使用该表情包了\n(PS：表情包审核不纳入审核数据中哦)");
                    helper.setImageResource(R.id.iv_tip, R.drawable.empty_review_mission);
                } else {
                    helper.setText(R.id.tv_tip, "今日任务完成");
                    helper.setGone(R.id.tv_count, true);
                    helper.setText(R.id.tv_text, "去审核表情包叭！表情包审核通过后所有用户就能在我的-调教-在线表情包中查看和使用该表情包了(PS：表情包审核不纳入审核数据中哦)");
                    helper.setImageResource(R.id.iv_tip, R.drawable.review_complete);
                }

                helper.setGone(R.id.tv_star_review, false);
                helper.setGone(R.id.read_review_rule, false);
                helper.addOnClickListener(R.id.ll_emotion_review);
                // The emotion review entry is shown only when this card is at adapter position 0.
                if (helper.getAdapterPosition() == 0) {
                    helper.setGone(R.id.ll_emotion_review, true);
                } else {
                    helper.setGone(R.id.ll_emotion_review, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the values; rows already on screen keep their old counter until they are bound
     * again.
     */
    @SuppressWarnings("unused")
    public void updateIndicator(int today, int total) {
        currentCount = today;
        totalCount = total;
    }

    /**
     * Both may be null; clicks on a reply are then ignored.
     */
    private ReplyClickListener replyClickListener;
    private ReplyPlusClickListener replyPlusClickListener;

    @SuppressWarnings("unused")
    public void setReplyClickListener(ReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    @SuppressWarnings("unused")
    public void setReplyPlusClickListener(ReplyPlusClickListener replyPlusClickListener) {
        this.replyPlusClickListener = replyPlusClickListener;
    }

    /**
     * Like updateIndicator, this takes effect on the next bind.
     */
    public void setShowEndCard(boolean showCount) {
        // Controls whether tv_count is shown in types 0 to 3. Type -2 reads it first, but its own
        // branches then decide the counter's visibility.
        this.showCount = showCount;
    }

    /**
     * Receives the voice icon view for audio replies and null for every other reply kind.
     */
    public interface ReplyClickListener {
        void onReplyClick(ImageView imageView);
    }

    /**
     * The position is the index into the record's contentPlus list.
     */
    public interface ReplyPlusClickListener {
        void onPlusClick(int position, ImageView imageView);
    }

    /**
     * Routes a click by whether the reply is the main one (isMaster) or an appended one (given by
     * masterPlusIndex). The clicked view v is not passed on.
     */
    private void onAsideClick(boolean isMaster, int masterPlusIndex, View v) {
        if (isMaster) {
            if (replyClickListener != null) {
                //点击了回复语
                replyClickListener.onReplyClick(null);
            }
        } else {
            //点击了回复语追加
            if (replyPlusClickListener != null) {
                replyPlusClickListener.onPlusClick(masterPlusIndex, null);
            }
        }
    }

    /**
     * Same routing as onAsideClick, used for image and GIF replies.
     */
    private void onImageClick(boolean isMaster, int masterPlusIndex, View v) {
        if (isMaster) {
            if (replyClickListener != null) {
                //点击了回复语
                replyClickListener.onReplyClick(null);
            }
        } else {
            //点击了回复语追加
            if (replyPlusClickListener != null) {
                replyPlusClickListener.onPlusClick(masterPlusIndex, null);
            }
        }
    }

    /**
     * Same routing as onAsideClick, used for text replies.
     */
    private void onTextClick(boolean isMaster, int masterPlusIndex, View v) {
        if (isMaster) {
            if (replyClickListener != null) {
                //点击了回复语
                replyClickListener.onReplyClick(null);
            }
        } else {
            //点击了回复语追加
            if (replyPlusClickListener != null) {
                replyPlusClickListener.onPlusClick(masterPlusIndex, null);
            }
        }
    }

    /**
     * Same routing as the other handlers, but it forwards the voice icon instead of null.
     */
    private void onVoiceClick(boolean isMaster, ImageView imageView, int masterPlusIndex, View v) {
        if (isMaster) {
            if (replyClickListener != null) {
                //点击了回复语
                replyClickListener.onReplyClick(imageView);
            }
        } else {
            //点击了回复语追加
            if (replyPlusClickListener != null) {
                replyPlusClickListener.onPlusClick(masterPlusIndex, imageView);
            }
        }
    }
}
