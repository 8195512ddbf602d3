/*
 * Binds the rows of a chat-style list of replies, records, interactions and time labels to their
 * layouts. The constructor maps each numeric view type to a layout. For a full bind, bindContent
 * sends each holder to a converter chosen by its view type. Most converters parse the item's JSON
 * payload with JsonUtils, fill the views, load images through ImageLoaderManager, and register
 * click and long-click listeners on child ids for the listeners set up elsewhere.
 * bindPayloadContent handles partial refreshes: it only resets the bubble width, tip or sync
 * indicators, so images are not reloaded. The converters share mContext and the darkMode flag,
 * which are read from the superclass at bind time.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.RecordText;
import com.veltenor.note.bean.ReplyArticle;
import com.veltenor.note.bean.ReplyAudio;
import com.veltenor.note.bean.ReplyGif;
import com.veltenor.note.bean.ReplyHtml;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.bean.ReplyInviteTheaterGroup;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.bean.ReplyTextLink;
import com.veltenor.note.bean.ReplyVideo;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.ImageViewScaler;
import com.veltenor.note.ui.common.ReplyHeartAdapter;
import com.veltenor.note.ui.flower.widget.CenteredImageSpan;
import com.veltenor.note.ui.record.bean.RecordTime;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.utils.HeadWearRenderer;
import com.veltenor.note.widget.LinkMovementHelper;
import com.veltenor.note.widget.transform.GlideRoundTransform;
import com.veltenor.note.widget.transform.VideoMaskRoundTransform;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;

import java.util.List;

/**
 * Extends ReplyHeartAdapter, which supplies the shared helpers used here (bindMaxWidth,
 * bindBubbleBackground, bindExclusiveTag, bindTextBubble, bindUnsupportedTip, scaleSize,
 * setViewSize) and the darkMode and mContext state.
 */
public class RecordAdapter extends ReplyHeartAdapter {
    /**
     * The list is handed to the superclass unchanged. Each item's view type must be one of the ids
     * registered below, or the holder has no layout to inflate.
     */
    public RecordAdapter(List<MultiItem> data) {
        super(data);
        // The numbers are view type ids matched in bindContent and bindPayloadContent. Several types
        // share one layout, but each id is still a separate view type, so holders are recycled
        // only within the same id.
        addItemType(0, R.layout.item_reply_text);
        addItemType(7, R.layout.item_record_time);
        addItemType(6, R.layout.item_record_text);
        addItemType(14, R.layout.item_interaction_text);
        addItemType(1, R.layout.item_reply_text);
        addItemType(2, R.layout.item_reply_image);
        addItemType(8, R.layout.item_reply_image);
        addItemType(9, R.layout.item_reply_image);
        addItemType(3, R.layout.item_reply_voice);
        addItemType(18, R.layout.item_reply_video);
        addItemType(4, R.layout.item_reply_article);
        addItemType(5, R.layout.item_reply_text);
        addItemType(10, R.layout.item_red_packet);
        addItemType(11, R.layout.item_reply_text_link);
        addItemType(12, R.layout.item_reply_downtime);
        addItemType(13, R.layout.item_reply_text);
        addItemType(15, R.layout.item_reply_tips);
        // Type 19 inflates the time layout, but convertAsideText restyles its tv_record_time with
        // a new size, colour and background. Because 19 is its own id, those restyled views are
        // never recycled into type 7 rows, which convertRecordTime binds without resetting style.
        addItemType(19, R.layout.item_record_time);
        addItemType(16, R.layout.item_reply_aside);
        addItemType(17, R.layout.item_reply_gift);
        addItemType(22, R.layout.item_memorize_word_pure);
        addItemType(20, R.layout.item_memorize_word_check_in);
        addItemType(21, R.layout.item_invite_theater_group);
        addItemType(23, R.layout.item_small_note);
        addItemType(24, R.layout.item_reply_aside);
    }

    /**
     * Full bind, picked by the holder's view type rather than by the item. Types 1 and 13 share
     * convertReplyText, and 2, 8 and 9 share convertReplyImage, which branches again on the item
     * type. Registered types with no case here (0, 20, 22, 23 and 24) fall to bindTextBubble in
     * the superclass.
     */
    @Override
    protected void bindContent(BaseViewHolder holder, MultiItem item) {
        switch (holder.getItemViewType()) {
            case 1:
                convertReplyText(holder, item);
                break;
            case 2:
            case 8:
            case 9:
                convertReplyImage(holder, item);
                break;
            case 3:
                convertVoice(holder, item);
                break;
            case 4:
                convertArticle(holder, item);
                break;
            case 5:
                convertReplyHtml(holder, item);
                break;
            case 6:
                convertRecord(holder, item);
                break;
            case 7:
                convertRecordTime(holder, item);
                break;
            case 10:
                convertRedPacket(holder, item);
                break;
            case 11:
                convertTextLink(holder, item);
                break;
            case 12:
                convertServerOffline(holder, item);
                break;
            case 13:
                convertReplyText(holder, item);
                break;
            case 14:
                convertInteraction(holder, item);
                break;
            case 15:
                convertTips(holder, item);
                break;
            case 16:
                convertExclusiveText(holder, item);
                break;
            case 17:
                convertGift(holder, item);
                break;
            case 18:
                convertVideo(holder, item);
                break;
            case 19:
                convertAsideText(holder, item);
                break;
            case 21:
                convertInviteTheaterGroup(holder, item);
                break;
            default:
                bindTextBubble(holder, item);
        }
    }

    @Override
    protected void showHeadLoading(ImageView imgUserAvatarLoading) {

    }

    /**
     * Partial bind for notifications that carry a payload. Only types 0, 1, 5, 16, 11, 6 and 14
     * react: text bubbles get their max width recomputed, type 0 its tip, and record and
     * interaction rows their sync indicators. Every other type ignores the payload, and so does
     * every branch shown here.
     */
    @Override
    protected void bindPayloadContent(BaseViewHolder holder, MultiItem item, Object payload) {
        switch (holder.getItemViewType()) {
            case 0:
                bindUnsupportedTip(holder, item, holder.getView(R.id.reply_text_view));
                break;
            case 1:
            case 5:
            case 16:
                bindMaxWidth(holder, item, holder.getView(R.id.reply_text_view));
                break;
            case 11:
                bindMaxWidth(holder, item, holder.getView(R.id.reply_text_link_view));
                break;
            case 6:
                updateRecordSync(holder, item, payload);
                break;
            case 14:
                updateInteractionSync(holder, item, payload);
                break;
        }
    }

    /**
     * The stars the bill is shown to (star_autokids), as "@name" each, space separated.
     */
    private static String autoStarsName(Record record) {
        StringBuilder names = new StringBuilder();
        // A null list yields an empty string, so the caller's format then starts with a bare
        // space. Entries that are empty or match no star for the record's user are skipped, so
        // "k1,,k2" with both keys found gives "@Nick1 @Nick2", and with only k2 found gives
        // "@Nick2".
        if (record.star_autokids != null) {
            for (String autokid : record.star_autokids.split(",")) {
                UStar star = autokid.isEmpty() ? null : ManagerHolder.getStarRepository().findStarByKeyAndUser(autokid, record.user_id);
                if (star != null) {
                    names.append(names.length() == 0 ? "@" : " @").append(star.getStar_nick());
                }
            }
        }
        return names.toString();
    }

    /**
     * Plain text bubble for types 1 and 13. A payload that fails to parse still sets an empty
     * string, so a recycled holder never shows the previous row's text.
     */
    private void convertReplyText(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        TextView tvReply = holder.getView(R.id.reply_text_view);
        bindMaxWidth(holder, item, tvReply);
        ReplyText replyText = JsonUtils.fromJson(chatLog.value, ReplyText.class);
        holder.setText(R.id.reply_text_view, replyText != null ? replyText.text : "");
        bindBubbleBackground(holder.getView(R.id.reply_text_view));
        holder.addOnClickListener(R.id.reply_text_view);
        holder.addOnLongClickListener(R.id.reply_text_view);
    }

    /**
     * Same bubble as plain text, but the payload is HTML rendered through Html.fromHtml. When
     * parsing returns null the text view is left as it was.
     */
    private void convertReplyHtml(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        TextView tvReply = holder.getView(R.id.reply_text_view);
        bindMaxWidth(holder, item, tvReply);
        ReplyHtml replyHtml = JsonUtils.fromJson(chatLog.value, ReplyHtml.class);
        if (replyHtml != null) {
            holder.setText(R.id.reply_text_view, Html.fromHtml(replyHtml.html));
        }
        bindBubbleBackground(holder.getView(R.id.reply_text_view));
        holder.addOnClickListener(R.id.reply_text_view);
        holder.addOnLongClickListener(R.id.reply_text_view);
    }

    /**
     * Builds a bubble of body text followed by a link icon and a tappable title. Nothing is set on
     * the text view when the payload or its text is null. When link_title is empty, the builder
     * holds only the text plus two trailing spaces and no span.
     */
    private void convertTextLink(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        TextView tvReply = holder.getView(R.id.reply_text_link_view);
        bindMaxWidth(holder, item, tvReply);
        final ReplyTextLink replyTextLink = JsonUtils.fromJson(chatLog.value, ReplyTextLink.class);
        if (replyTextLink != null && replyTextLink.text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The two spaces are reserved: the icon's ImageSpan replaces the second one, and the
            // first keeps it apart from the body text.
            builder.append(replyTextLink.text).append("  ");
            if (!TextUtils.isEmpty(replyTextLink.link_title)) {
                Drawable drawLink = mContext.getResources().getDrawable(R.drawable.text_link_icon);
                drawLink.setBounds(0, 0, drawLink.getMinimumWidth(), drawLink.getMinimumHeight());
                ImageSpan imageSpan = new ImageSpan(drawLink, DynamicDrawableSpan.ALIGN_BASELINE);
                // The span covers only the last character, the second space. For text "Hi" the
                // builder is "Hi  " (length 4) and the icon sits on [3,4).
                builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(replyTextLink.link_title);
                // The clickable range runs from the end of the body text to the end of the
                // builder, so it takes in both spaces, the icon and the title. With "Hi" and title
                // "Go" the builder has length 6 and the span covers [2,6). The title is drawn in a
                // fixed blue with no underline.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        replyTextLink.goToNextPage(mContext);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#587bc7"));
                        ds.setUnderlineText(false);
                    }
                }, replyTextLink.text.length()
                        , builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvReply.setText(builder);
            }

            // A transparent highlight stops the TextView painting a coloured block over the span
            // while it is pressed.
            tvReply.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
            tvReply.setText(builder);
            // A ClickableSpan only gets taps when the TextView has a movement method that passes
            // touches to spans. The shared LinkMovementHelper instance fills that role here.
            tvReply.setMovementMethod(LinkMovementHelper.getInstance());
        }
        bindBubbleBackground(holder.getView(R.id.reply_text_link_view));
        holder.addOnClickListener(R.id.reply_text_link_view);
        holder.addOnLongClickListener(R.id.reply_text_link_view);
    }

    /**
     * Draws a notice row with a background chosen by darkMode and an optional leading icon. It has
     * no click listeners. The text is set only when the payload parses.
     */
    private void convertServerOffline(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        final ReplyText replyText = JsonUtils.fromJson(chatLog.value, ReplyText.class);
        final TextView serverOfflineView = holder.getView(R.id.tv_server_offline);
        View offlineLayout = holder.getView(R.id.offline_bg);
        if (darkMode){
            offlineLayout.setBackgroundResource(R.drawable.item_downtime_withoutbg_shape);
        } else {
            offlineLayout.setBackgroundResource(R.drawable.item_downtime_withbg_shape);
        }
        if (replyText != null){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (replyText.showIcon()){
                // As in convertTextLink, two spaces are added and the icon ImageSpan replaces the
                // second one, so the icon comes before the text.
                builder.append("  ");
                Drawable drawLink = mContext.getResources().getDrawable(R.drawable.dd_offline_icon);
                drawLink.setBounds(0, 0, drawLink.getMinimumWidth(), drawLink.getMinimumHeight());
                ImageSpan imageSpan = new ImageSpan(drawLink, DynamicDrawableSpan.ALIGN_BASELINE);
                builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            builder.append(replyText.text);
            serverOfflineView.setText(builder);
        }
        //字体向上平移
        if (replyText != null && replyText.showIcon()){
            // The margin change is posted so it runs after the current bind, on the view's message
            // queue. The cast assumes the TextView's parent is a RelativeLayout. With the icon,
            // the text is pulled up by 17dp.
            serverOfflineView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)serverOfflineView.getLayoutParams();
                    lp.topMargin = - DensityUtils.dp2px(17);
                    serverOfflineView.setLayoutParams(lp);
                }
            });
        } else {
            // The margin is put back to 0 whenever there is no icon, including when the payload
            // fails to parse. Otherwise a recycled holder would keep the -17dp offset from an
            // earlier row.
            serverOfflineView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)serverOfflineView.getLayoutParams();
                    lp.topMargin = 0;
                    serverOfflineView.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Picks one of three packet images in a fixed order: received wins over expired, and expired
     * wins over unreceived. A payload that fails to parse clears the title and shows the
     * unreceived image, so recycled rows are reset.
     */
    private void convertRedPacket(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        RedPacket.Packet packet = JsonUtils.fromJson(chatLog.value, RedPacket.Packet.class);
        if (packet != null) {
            if (packet.isReceive) {
                holder.setImageResource(R.id.img_red_packet, R.drawable.red_packet_recevie);
            } else {
                // expire is compared in whole seconds since the epoch. See isExpired for how the
                // boundary is handled.
                if (isExpired(packet.expire)) {
                    holder.setImageResource(R.id.img_red_packet, R.drawable.red_packet_expire);
                } else {
                    holder.setImageResource(R.id.img_red_packet, R.drawable.red_packet_unrecevie);
                }
            }
            holder.setText(R.id.tv_title, packet.title);
        } else {
            holder.setText(R.id.tv_title, "");
            holder
                    .setImageResource(R.id.img_red_packet, R.drawable.red_packet_unrecevie);
        }
        holder.addOnClickListener(R.id.red_packet_view);
    }

    /**
     * Converts the current time to seconds by integer division before comparing. If expire is 1000
     * and the clock reads 1000.9s, currentSecond is 1000, so the packet is not expired yet. It
     * becomes expired from second 1001 on. An expire of 0 always counts as expired.
     */
    private boolean isExpired(long expire) {
        long currentSecond = System.currentTimeMillis() / 1000;
        return expire < currentSecond;
    }

    /**
     * Shows the clip length as minutes and seconds, with no zero padding. A length of 125 gives
     * "2'5''" and a length of 45 gives "45''", because the minute part is left out when it is 0.
     * Any exception while formatting is printed and the duration text is left unchanged.
     */
    private void convertVoice(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ReplyAudio audio = JsonUtils.fromJson(chatLog.value, ReplyAudio.class);
        if (audio != null) {
            try {
                int minute = audio.getLength() / 60;
                int second = audio.getLength() % 60;
                StringBuilder strDuration = new StringBuilder();
                if (minute != 0) {
                    strDuration.append(minute).append("'");
                }
                strDuration.append(second).append("''");
                holder.setText(R.id.tv_reply_duration, strDuration.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bindBubbleBackground(holder.getView(R.id.reply_voice_view));
        holder.addOnClickListener(R.id.reply_voice_view);
        holder.addOnLongClickListener(R.id.reply_voice_view);
    }

    /**
     * Sizes the cover and the mask overlay to the same box, then loads the cover. If the payload
     * does not parse, the method returns before touching any view or adding listeners.
     */
    private void convertVideo(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ReplyVideo replyVideo = JsonUtils.fromJson(chatLog.value, ReplyVideo.class);
        if (replyVideo == null) {
            return;
        }
        ImageView imgVideo = holder.getView(R.id.img_reply_video);
        ImageView imgMask = holder.getView(R.id.img_video_mask);
        // The width is fixed at 150dp, and scaleSize derives the height from the video's own width
        // and height. Both views get the same size so the mask lines up over the cover.
        int width = DensityUtils.dp2px(150);
        int height = scaleSize(width, replyVideo.width, replyVideo.height);
        setViewSize(imgVideo, width, height);
        setViewSize(imgMask, width, height);
        String url = ImageUrlUtils.normalizeUrl(replyVideo.cover_src);
        // The cover URL is first passed through ImageUrlUtils.normalizeUrl. It is decoded as a
        // bitmap and cropped by VideoMaskRoundTransform, which receives the same width used for
        // the view.
        ImageLoaderManager.with(mContext).asBitmap().load(url)
                .error(R.drawable.chatlog_image_default)
                .placeholder(R.drawable.chatlog_image_default)
                .transform(new VideoMaskRoundTransform(mContext, 20, width))
                .into(imgVideo);
        holder.setImageResource(R.id.img_video_mask, R.drawable.shape_video_mask);
        holder.addOnClickListener(R.id.reply_video_view);
        holder.addOnLongClickListener(R.id.reply_video_view);
    }

    /**
     * Card bubble showing title, summary and a rounded thumbnail from the article payload. When
     * the payload does not parse, the texts and thumbnail keep their previous contents, but the
     * background and listeners are still set.
     */
    private void convertArticle(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ReplyArticle article = JsonUtils.fromJson(chatLog.value, ReplyArticle.class);
        if (article != null) {
            holder.setText(R.id.tv_title, article.title);
            holder.setText(R.id.tv_desc, article.summary);
            ImageView ivImage = holder.getView(R.id.img_article_thumb);
            ImageLoaderManager.with(holder.itemView.getContext()).asBitmap().load(article.img_src)
                    .error(R.drawable.chatlog_ad_default).placeholder(R.drawable.chatlog_ad_default)
                    .transform(new GlideRoundTransform(8))
                    .into(ivImage);
        }
        bindBubbleBackground(holder.getView(R.id.reply_article_view));
        holder.addOnClickListener(R.id.reply_article_view);
        holder.addOnClickListener(R.id.reply_article_view);
        holder.addOnLongClickListener(R.id.reply_article_view);
    }

    /**
     * Fixed hint row, built only for ChatLog items. The text is inline HTML whose grey tones
     * depend on darkMode, while the middle phrase keeps a constant orange in both modes. For any
     * other item type the view is left untouched.
     */
    private void convertTips(BaseViewHolder holder, MultiItem item) {
        if (item.isChatLogType()) {
            ChatLog chatLog = (ChatLog) item;
            TextView tvTips = (TextView) holder.getView(R.id.tv_tips);
            String text;
            if(darkMode){
                text = "<html><font color='#bcc1cc'>不满意这条回复？</font><font color='#ff6b54'>长按</font><font color='#bcc1cc'>可调教、删除哦</font>";
            } else {
                text = "<html><font color='#4f525b'>不满意这条回复？</font><font color='#ff6b54'>长按</font><font color='#4f525b'>可调教、删除哦</font>";
            }
            tvTips.setText(Html.fromHtml(text));
        }
    }

    /**
     * Aside-style text bubble for type 16 with an exclusive tag image. No click listeners are
     * registered for this row.
     */
    private void convertExclusiveText(BaseViewHolder holder, MultiItem item) {
        TextView tvReply = holder.getView(R.id.reply_text_view);
        bindMaxWidth(holder, item, tvReply);
        ChatLog chatLog = (ChatLog) item;
        ReplyText replyText = JsonUtils.fromJson(chatLog.value, ReplyText.class);
        if (replyText != null) {
            holder.setText(R.id.reply_text_view, replyText.text);
        }
        // The colour is set on every bind, so a recycled holder follows the current darkMode value
        // even if the payload fails to parse.
        holder.setTextColor(R.id.reply_text_view,Color.parseColor(darkMode ? "#ffffff" : "#131a37"));
        ImageView tagView = holder.getView(R.id.iv_exclusive_tag);
        bindExclusiveTag(tagView);
    }

    /**
     * Shows the gift name and one of three gift images, with received taking precedence over
     * expired. A gift that is neither gets a looping frame animation. The method returns early,
     * without listeners, when the payload does not parse.
     */
    private void convertGift(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ReplyGift gift = JsonUtils.fromJson(chatLog.value, ReplyGift.class);
        if (gift == null) {
            return;
        }
        holder.setText(R.id.tv_gift_name, gift.gift_name);
        ImageView ivGift = holder.getView(R.id.img_gift);
        if (gift.isReceive) {
            ivGift.setBackgroundResource(R.drawable.gift_recevied);
        } else {
            if (gift.isExpire()) {
                ivGift.setBackgroundResource(R.drawable.gift_expired);
            } else {
                // The cast needs gift_original to be an animation-list resource. A drawable is
                // fetched on each bind, set to loop (setOneShot(false)) and started right after it
                // becomes the background.
                AnimationDrawable drawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.gift_original);
                drawable.setOneShot(false);
                ivGift.setBackground(drawable);
                drawable.start();
            }
        }

        holder.addOnClickListener(R.id.img_gift);
    }

    /**
     * Shared converter for view types 2, 8 and 9. It branches on the item's own type: 2 is a still
     * image (optionally with a link title), 8 is an animated image, and anything else shows a
     * loading animation in place of the image.
     */
    private void convertReplyImage(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ImageView imgReply = holder.getView(R.id.img_reply);
        View ivLoadingBg = holder.getView(R.id.loading_bg);
        TextView tvLinkTitle = holder.getView(R.id.tv_image_title);
        ImageView ivLoading = holder.getView(R.id.img_reply_loading);
        // Still image: the loading views are hidden and the reply view made visible, then the
        // image view is sized to the image's aspect ratio within a square bound.
        if (chatLog.getItemType() == 2) {
            holder.setVisible(R.id.tv_reply, true);
            ivLoadingBg.setVisibility(View.GONE);
            ivLoading.setVisibility(View.GONE);
            ReplyImage replyImage = JsonUtils.fromJson(chatLog.value, ReplyImage.class);
            if (replyImage != null) {
                int maxSize;
                // Link images get a larger 185dp bound versus 150dp for plain ones, and the bound
                // is passed to the round transform as well.
                if (replyImage.isLink()) {
                    maxSize = DensityUtils.dp2px(185);
                } else {
                    maxSize = DensityUtils.dp2px(150);
                }
                ImageViewScaler.scaleImageView(replyImage.width, replyImage.height, maxSize, maxSize, imgReply);
                if (replyImage.isLink()) {
                    tvLinkTitle.setVisibility(View.VISIBLE);
                    tvLinkTitle.setText(replyImage.link_title);
                    // The title is given the same width as the image bound so it lines up under
                    // the picture. Its height wraps the text.
                    setViewSize(tvLinkTitle, maxSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    tvLinkTitle.setVisibility(View.GONE);
                }
                BitmapTransformation transformation;
                if (replyImage.isLink()) {
                    transformation = new ChatLogRoundTransform(20, maxSize);
                } else {
                    transformation = new ChatLogRoundTransform(20, maxSize);
                }
                // asBitmap decodes a single frame, and transform rounds it. optionalTransform
                // registers the same rounding for an animated WebP resource, should one be
                // produced.
                ImageLoaderManager.with(mContext).asBitmap().load(ImageUrlUtils.normalizeUrl(replyImage.img_src))
                        .error(R.drawable.chatlog_image_default)
                        .placeholder(R.drawable.chatlog_image_default)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                        .transform(transformation).into(imgReply);
            } else {
                //显示默认轮廓图
                ImageLoaderManager.with(mContext).asBitmap()
                        .load(R.drawable.chatlog_image_default)
                        .transform(new ChatLogRoundTransform(20, DensityUtils.dp2px(150)))
                        .into(imgReply);
            }
            holder.addOnClickListener(R.id.reply_image_view);
            holder.addOnLongClickListener(R.id.reply_image_view);
        } else if (chatLog.getItemType() == 8) {
            holder.setVisible(R.id.tv_reply, true);
            ivLoadingBg.setVisibility(View.GONE);
            ivLoading.setVisibility(View.GONE);
            ReplyGif replyGif = JsonUtils.fromJson(chatLog.value, ReplyGif.class);
            if (replyGif != null) {
                int maxSize = DensityUtils.dp2px(150);
                ImageViewScaler.scaleImageView(replyGif.width, replyGif.height, maxSize, maxSize, imgReply);
                String url = ImageUrlUtils.normalizeUrl(replyGif.img_src);
                ChatLogRoundTransform transformation = new ChatLogRoundTransform(20, maxSize);
                // optionalTransform applies the rounding only when the result is a WebpDrawable.
                // DiskCacheStrategy.RESOURCE stores the decoded resource rather than the source
                // data.
                ImageLoaderManager.with(mContext).load(url)
                        .error(R.drawable.chatlog_image_default)
                        .placeholder(R.drawable.chatlog_image_default)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(imgReply);
            } else {
                ImageLoaderManager.with(mContext).load(R.drawable.chatlog_image_default)
                        .into(imgReply);
            }
            holder.addOnClickListener(R.id.reply_image_view);
            holder.addOnLongClickListener(R.id.reply_image_view);
        } else {

            // Any other type: the image view is hidden, the loading animation and its background
            // are shown, and tv_reply is hidden with setGone(..., false). No click listeners are
            // added in this state.
            imgReply.setVisibility(View.GONE);
            ivLoading.setVisibility(View.VISIBLE);
            holder.setGone(R.id.tv_reply, false);
            ivLoadingBg.setVisibility(View.VISIBLE);
            ImageLoaderManager.with(mContext).load(R.drawable.reply_loading)
                    .transform(new ChatLogRoundTransform(20, 0))
                    .into(ivLoading);
        }
    }

    /**
     * Type 19 reuses the time layout's tv_record_time as an aside label. The text is set only when
     * the payload parses, but size, colour and background are applied on every bind.
     */
    private void convertAsideText(BaseViewHolder helper, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ReplyText replyText = JsonUtils.fromJson(chatLog.value, ReplyText.class);
        if (replyText != null) {
            helper.setText(R.id.tv_record_time, replyText.text);
        }
        TextView textView = helper.getView(R.id.tv_record_time);
        // setTextSize(float) takes scaled pixels, so this sets the label to 12sp.
        textView.setTextSize(12);
        helper.setTextColor(R.id.tv_record_time, Color.parseColor("#ffffff"));
        int bgRes = darkMode ? R.drawable.shape_aside_default_bg : R.drawable.shape_aside_bg2;
        helper.setBackgroundRes(R.id.tv_record_time, bgRes);
    }

    /**
     * Binds a user interaction row whose content JSON holds text and an optional image. The text
     * branch depends on the interaction kind. The avatar and pendant are always loaded. The sync
     * indicators are set by the same rules updateInteractionSync uses for payload refreshes.
     */
    private void convertInteraction(BaseViewHolder holder, MultiItem item) {
        Interaction interaction = (Interaction) item;
        // setVisible hides the emoji view as INVISIBLE rather than GONE, so its space in the
        // layout is kept.
        holder.setVisible(R.id.img_emoji, interaction.needChatLog());
        RecordText recordText = JsonUtils.fromJson(interaction.content, RecordText.class);
        if (recordText != null) {
            // The text area is shown here, and the kind branches below may hide it again when the
            // text is empty. If content does not parse, none of the views inside this block are
            // changed.
            holder.setGone(R.id.record_view, true);
            View interactionView = holder.getView(R.id.interactionView);
            TextView tvRecord = (TextView) holder.getView(R.id.tv_record_text);
            TextView tvPreRecord = (TextView) holder.getView(R.id.tv_record_text_pre);
            if (interaction.isSystemInteract()) {
                tvPreRecord.setVisibility(View.GONE);
                // target_id is narrowed to int for the lookup. If no emoticon is found, the record
                // text view shows the plain text and the plain background is used.
                Emoticons emoticons = ManagerHolder.getEmoticonsCache().getEmoticon((int) interaction.getTarget_id());
                if (emoticons != null) {
                    Drawable drawable;
                    // The builder starts with two spaces and the emoticon span covers only the
                    // first one, [0,1), so one real space separates the icon from the name.
                    SpannableStringBuilder builder = new SpannableStringBuilder("  ");
                    if (emoticons.isFromFile()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(emoticons.getFilePath());
                        drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    } else {
                        drawable = mContext.getResources().getDrawable(emoticons.getImgId());
                    }
                    int size = DensityUtils.dp2px(26);
                    drawable.setBounds(0, 0, size, size);
                    CenteredImageSpan emoticonSpan = new CenteredImageSpan(drawable);
                    builder.setSpan(emoticonSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // With name "Hug" and empty text the result is "  Hug". With text "hi" it
                    // becomes "  Hug  hi", the name and text being joined by two spaces. The v2
                    // background marks rows that have an emoticon.
                    builder.append(TextUtils.isEmpty(recordText.text) ? emoticons.getName() : String.format("%s  %s", emoticons.getName(), recordText.text));
                    tvRecord.setText(builder);
                    interactionView.setBackgroundResource(R.drawable.record_text_bg_v2);
                } else {
                    tvRecord.setText(recordText.text);
                    interactionView.setBackgroundResource(R.drawable.record_text_bg);
                }
            } else if (interaction.isQnInteract()) {
                // The preview line is shown only when isFirstInBatch holds for this layout
                // position and the matching chat log. It is hidden otherwise, which also clears it
                // on recycled holders.
                ChatLog chatLog = findLogByInteraction(interaction);
                if (isFirstInBatch(holder.getLayoutPosition(), chatLog)) {
                    tvPreRecord.setVisibility(View.VISIBLE);
                    tvPreRecord.setText(buildPreviewText(chatLog));
                } else {
                    tvPreRecord.setVisibility(View.GONE);
                }
                // When the text is empty, the whole record_view is removed with GONE rather than
                // showing an empty bubble.
                if (!TextUtils.isEmpty(recordText.text)) {
                    holder.setText(R.id.tv_record_text, recordText.text);
                } else {
                    holder.setGone(R.id.record_view, false);
                }
                interactionView.setBackgroundResource(R.drawable.record_text_bg);
            } else {
                if (!TextUtils.isEmpty(recordText.text)) {
                    holder.setText(R.id.tv_record_text, recordText.text);
                } else {
                    holder.setGone(R.id.record_view, false);
                }
                tvPreRecord.setVisibility(View.GONE);
                interactionView.setBackgroundResource(R.drawable.record_text_bg);
            }

            // The extra image area appears only when the content has an image URL. The view's box
            // is 150dp wide with a height from scaleSize.
            ImageView recordImage = (ImageView) holder.getView(R.id.img_remarks);
            if (!TextUtils.isEmpty(recordText.image)) {
                holder.setGone(R.id.record_view_additional, true);
                //set imageView
                int size = DensityUtils.dp2px(150);
                try {
                    // Width and height are parsed as doubles and truncated, so "320.0" gives 320.
                    // If parsing fails or the parent is not a LinearLayout, the exception is
                    // printed, the previous layout params stay, and the image is still loaded.
                    int height = scaleSize(size, Double.valueOf(recordText.img_width).intValue(), Double.valueOf(recordText.img_height).intValue());
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) recordImage.getLayoutParams();
                    param.height = height;
                    param.width = size;
                    recordImage.setLayoutParams(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ChatLogRoundTransform transformation = new ChatLogRoundTransform(20, size);
                ImageLoaderManager.with(mContext)
                        .load(recordText.image)
                        .transform(transformation)
                        .placeholder(R.drawable.place_holder)
                        .into(recordImage);
            } else {
                holder.setGone(R.id.record_view_additional, false);
            }
        }
        // The avatar and pendant come from the current session user, not from the interaction, and
        // are loaded even when content does not parse.
        ImageLoaderManager.with(mContext).load(UserSession.getCurrentUser().headimage).circleCrop()
                .placeholder(R.drawable.default_avatar).dontAnimate().into((ImageView) holder.getView(R.id.img_user_avatar_record));
        HeadWearRenderer.render(mContext, (ImageView) holder.getView(R.id.img_user_pendant_record));
        //图片类型的处理
        if (recordText != null && !TextUtils.isEmpty(recordText.image)) {
            // Indicators for the image part: is_synced 1 shows img_loading_fail_additional, 2
            // shows pro_loading_additional, and any other value hides both. They are only touched
            // when there is an image.
            if (interaction.is_synced == 1) {
                holder.setGone(R.id.img_loading_fail_additional, true);
                holder.setGone(R.id.pro_loading_additional, false);
            } else if (interaction.is_synced == 2) {
                holder.setGone(R.id.img_loading_fail_additional, false);
                holder.setGone(R.id.pro_loading_additional, true);
            } else {
                holder.setGone(R.id.img_loading_fail_additional, false);
                holder.setGone(R.id.pro_loading_additional, false);
            }
        }
        //同步[文字类]的处理
        if (recordText != null) {
            // The same 1/2/other mapping drives the text part's img_loading_fail and pro_loading.
            // This block is skipped entirely when content does not parse.
            if (interaction.is_synced == 1) {
                holder.setGone(R.id.img_loading_fail, true);
                holder.setGone(R.id.pro_loading, false);
            } else if (interaction.is_synced == 2) {
                holder.setGone(R.id.img_loading_fail, false);
                holder.setGone(R.id.pro_loading, true);
            } else {
                holder.setGone(R.id.img_loading_fail, false);
                holder.setGone(R.id.pro_loading, false);
            }
        }
        // Listeners are registered on every bind, including for views that were just hidden, and
        // dispatch to the adapter's child click and long-click callbacks.
        holder.addOnClickListener(R.id.img_remarks);
        holder.addOnClickListener(R.id.img_loading_fail);
        holder.addOnClickListener(R.id.img_loading_fail_additional);
        holder.addOnLongClickListener(R.id.img_remarks);
        holder.addOnLongClickListener(R.id.interactionView);
        holder.addOnClickListener(R.id.img_user_avatar_record);
    }

    /**
     * Payload refresh for type 14. It repeats only the two indicator blocks of convertInteraction,
     * so the avatar, text and images are not rebound. The payload argument is not read. Any change
     * to the is_synced mapping there must be made here too.
     */
    private void updateInteractionSync(BaseViewHolder holder, MultiItem item, Object payload) {
        Interaction interaction = (Interaction) item;
        RecordText recordText = JsonUtils.fromJson(interaction.content, RecordText.class);
        //图片类型的处理
        if (recordText != null && !TextUtils.isEmpty(recordText.image)) {
            if (interaction.is_synced == 1) {
                holder.setGone(R.id.img_loading_fail_additional, true);
                holder.setGone(R.id.pro_loading_additional, false);
            } else if (interaction.is_synced == 2) {
                holder.setGone(R.id.img_loading_fail_additional, false);
                holder.setGone(R.id.pro_loading_additional, true);
            } else {
                holder.setGone(R.id.img_loading_fail_additional, false);
                holder.setGone(R.id.pro_loading_additional, false);
            }
        }
        //同步[文字类]的处理
        if (recordText != null) {
            if (interaction.is_synced == 1) {
                holder.setGone(R.id.img_loading_fail, true);
                holder.setGone(R.id.pro_loading, false);
            } else if (interaction.is_synced == 2) {
                holder.setGone(R.id.img_loading_fail, false);
                holder.setGone(R.id.pro_loading, true);
            } else {
                holder.setGone(R.id.img_loading_fail, false);
                holder.setGone(R.id.pro_loading, false);
            }
        }
    }

    /**
     * Card for type 21 that reuses the article card's view ids (tv_title, tv_desc,
     * img_article_thumb), filled from the invite payload's title, text and icon. Views keep their
     * previous contents when parsing fails.
     */
    private void convertInviteTheaterGroup(BaseViewHolder holder, MultiItem item) {
        ChatLog chatLog = (ChatLog) item;
        ReplyInviteTheaterGroup inviteTheaterGroup = JsonUtils.fromJson(chatLog.value, ReplyInviteTheaterGroup.class);
        if (inviteTheaterGroup != null) {
            holder.setText(R.id.tv_title, inviteTheaterGroup.title);
            holder.setText(R.id.tv_desc, inviteTheaterGroup.text);
            ImageView ivImage = holder.getView(R.id.img_article_thumb);
            ImageLoaderManager.with(holder.itemView.getContext()).asBitmap().load(inviteTheaterGroup.icon)
                    .error(R.drawable.chatlog_ad_default).placeholder(R.drawable.chatlog_ad_default)
                    .transform(new GlideRoundTransform(8)).into(ivImage);
        }
        bindBubbleBackground(holder.getView(R.id.rl_invite_theater_group));
        holder.addOnClickListener(R.id.rl_invite_theater_group);
        holder.addOnLongClickListener(R.id.rl_invite_theater_group);
    }

    /**
     * Binds a record row: the current user's avatar and pendant, a one-line summary, an optional
     * remark image and the sync indicators. The record's uuid is stored as the text view's tag.
     */
    private void convertRecord(BaseViewHolder holder, MultiItem item) {
        Record record = (Record) item;
        final TextView tvTips = holder.getView(R.id.tv_record_text);
        tvTips.setTag(record.uuid);
        ImageLoaderManager.with(mContext)
                .asBitmap()
                .load(UserSession.getCurrentUser().headimage)
                .placeholder(R.drawable.default_avatar)
                .dontAnimate().circleCrop()
                .into((ImageView) holder.getView(R.id.img_user_avatar_record));
        HeadWearRenderer.render(mContext, (ImageView) holder.getView(R.id.img_user_pendant_record));
        // Both lookups may miss. A missing record type prints as an empty string in the summary,
        // and the currency symbol is printed as returned.
        RecordType recordType = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), record.record_type);
        String key = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(record.getRecord_currency());
        // Layout: stars, a space, the type, two spaces, a "+" only for income, the symbol, the
        // formatted amount, then ",content" when content is non-empty. Without content, three
        // spaces follow the type. record_money must parse as a double, otherwise
        // Double.parseDouble throws and the bind fails.
        if (!TextUtils.isEmpty(record.content)) {
            tvTips.setText(String.format("%s %s  %s%s%s,%s", autoStarsName(record), recordType == null ? ""
                    : recordType.content, record.isIncome() ? "+" : "", key, NumberUtils.formatMoney(Double.parseDouble(record.record_money)), record.content));
        } else {
            tvTips.setText(String.format("%s %s   %s%s%s", autoStarsName(record), recordType == null ? ""
                    : recordType.content, record.isIncome() ? "+" : "", key, NumberUtils.formatMoney(Double.parseDouble(record.record_money))));
        }
        ImageView recordImage = holder.getView(R.id.img_remarks);
        // The remark image area is shown only when record.image is non-empty, and it is sized
        // within a 150dp square by ImageViewScaler.
        if (!TextUtils.isEmpty(record.image)) {
            holder.setGone(R.id.record_view_additional, true);
            //set imageView
            int size = DensityUtils.dp2px(150);
            // The same normalized URL is logged and loaded.
            String url = ImageUrlUtils.normalizeUrl(record.image);
            Log.e("TAG","URL = " + url);
            Log.e("TAG","width = " + record.img_width + " height = " + record.img_height);
            // Only the scaling is inside the try, so a width or height string that is neither
            // empty nor numeric logs the error and the image is still loaded. An empty string
            // is passed as 0.
            try {
                // 传入原始尺寸，用于计算过滤后最终应该渲染的图片尺寸
                ImageViewScaler.scaleImageView(TextUtils.isEmpty(record.img_width) ? 0:Double.valueOf(record.img_width).intValue(),
                        TextUtils.isEmpty(record.img_height) ? 0:Double.valueOf(record.img_height).intValue(),
                         size, size, recordImage);
            } catch (Exception ex) {
                LogUtils.e("RecordAdapter","glide load error:" + ex.getMessage());
            }
            // The transform is applied to bitmap results through transform and to animated WebP
            // results through optionalTransform.
            ChatLogRoundTransform transformation = new ChatLogRoundTransform(20, size);
            ImageLoaderManager.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.place_holder)
                    .optionalTransform(WebpDrawable.class,new WebpDrawableTransformation(transformation))
                    .transform(transformation)
                    .into(recordImage);
        } else {
            holder.setGone(R.id.record_view_additional, false);
        }
        // is_synced 1 shows img_loading_fail, 2 shows pro_loading, and any other value hides both.
        // updateRecordSync repeats this mapping for payload refreshes, so the two must stay in
        // step.
        if (record.is_synced == 1) {
            holder.setGone(R.id.img_loading_fail, true);
            holder.setGone(R.id.pro_loading, false);
        } else if (record.is_synced == 2) {
            holder.setGone(R.id.img_loading_fail, false);
            holder.setGone(R.id.pro_loading, true);
        } else {
            holder.setGone(R.id.img_loading_fail, false);
            holder.setGone(R.id.pro_loading, false);
        }
        // Taps on the summary, avatar, remark image and fail icon all go to the child click
        // callback. Only the summary text has a long-click.
        holder.addOnClickListener(R.id.tv_record_text);
        holder.addOnClickListener(R.id.img_user_avatar_record);
        holder.addOnClickListener(R.id.img_remarks);
        holder.addOnClickListener(R.id.img_loading_fail);
        holder.addOnLongClickListener(R.id.tv_record_text);
    }

    /**
     * Payload refresh for type 6. It updates only the two sync indicators, using the same mapping
     * as convertRecord, and leaves text and images alone. The payload argument is not read.
     */
    private void updateRecordSync(BaseViewHolder holder, MultiItem item, Object payload) {
        Record record = (Record) item;
        if (record.is_synced == 1) {
            holder.setGone(R.id.img_loading_fail, true);
            holder.setGone(R.id.pro_loading, false);
        } else if (record.is_synced == 2) {
            holder.setGone(R.id.img_loading_fail, false);
            holder.setGone(R.id.pro_loading, true);
        } else {
            holder.setGone(R.id.img_loading_fail, false);
            holder.setGone(R.id.pro_loading, false);
        }
    }

    /**
     * Time label row for type 7. The item must be a RecordTime, and its time is formatted by
     * TimeUtils.formatRecordTime.
     */
    private void convertRecordTime(BaseViewHolder holder, MultiItem item) {
        RecordTime recordTime = (RecordTime) item;
        holder.setText(R.id.tv_record_time, TimeUtils.formatRecordTime(recordTime.time));
    }
}
