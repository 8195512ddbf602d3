/*
 * Renders like notifications: another user's avatar, head-wear, badges, name and time, then a line
 * quoting your text and a box showing the liked target. The quoted line is ellipsized to a
 * computed width and then passed to appendReplySpans. appendReplySpans puts one clickable span
 * over it and, when there is an image, adds a link that opens the image in PhotoViewDialog.
 * isCommentItem() decides which target fields fill the box and whether the quoted line is shown.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.widget.DiamondImageSpan;
import com.veltenor.note.ui.common.widget.span.SpanBuilder;
import com.veltenor.note.ui.mine.bean.CommentOrZanWrapper;
import com.veltenor.note.ui.mine.bean.HeadWearEntity;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.utils.HeadWearRenderer;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.TextEllipsizeUtils;
import com.veltenor.note.widget.LinkMovementHelper;
import com.veltenor.note.library.utils.ToastUtils;

import java.util.List;

public class CommendAdapter extends BaseQuickAdapter<CommentOrZanWrapper.EventsBean, BaseViewHolder> {
    public CommendAdapter(@Nullable List<CommentOrZanWrapper.EventsBean> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentOrZanWrapper.EventsBean item) {
        ImageLoaderManager.with(mContext).load(item.getOtherAvatar()).placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) helper.getView(R.id.img_avatar));

        HeadWearEntity headWearEntity = item.getHeadWearEntity();
        // The head-wear view is shown only for a non-null, non-default entity, but
        // HeadWearRenderer is called in every case.
        if (headWearEntity != null && !headWearEntity.isDefault()) {
            helper.setGone(R.id.iv_wear, true);
        } else {
            helper.setGone(R.id.iv_wear, false);
        }
        HeadWearRenderer.render(mContext, (ImageView) helper.getView(R.id.iv_wear), headWearEntity);
        // 剧场相关标签
        ImageView knightView = helper.getView(R.id.iv_knight);
        if (item.isTheaterKnight()) {
            knightView.setVisibility(View.VISIBLE);
            int res = item.isTheaterCreator()
                    ? R.drawable.icon_theater_create
                    : R.drawable.icon_theater_knight;
            ImageLoaderManager
                    .with(mContext)
                    .load(res)
                    .into(knightView);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            knightView.setVisibility(View.INVISIBLE);
        }

        // 官方标签
        helper.setGone(R.id.iv_official, item.isOfficial());
        // The reply-click label is always hidden in this list.
        helper.setGone(R.id.tv_reply_click, false);
        helper.setText(R.id.tv_name, item.getOtherName());
        helper.setText(R.id.tv_time, item.getFormatTime());
        helper.setText(R.id.tv_other_reply, item.isCommentItem() ? "赞了你的内容" : "赞了这条评论");

        TextView tvMyReply = helper.getView(R.id.tv_my_reply);
        String myName = item.getMyName();

        SpanBuilder spanBuilder = new SpanBuilder();
        // 屏幕的宽度 - 定义的左右固定间距 - 头像的宽度 - 名字与头像的间距 - （我的）评论左右的固定内容
        int contentTotalWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(18.0F) * 2 - DensityUtils.dp2px(40.0F) - DensityUtils.dp2px(12.0F) * 2;
        // For a deleted reply, ellipsizeLeft takes the name and the bracketed target content. Its
        // result fills appendReplySpans' name slot, the bracketed text fills the reply slot, and
        // the empty image argument means no image link is added.
        if (item.isMyReplyDeleted()) {
            String fakeImage = "[" + item.getTargetContent() + "]";
            String myReplyText = new TextEllipsizeUtils().ellipsizeLeft(tvMyReply, contentTotalWidth, myName, fakeImage, 2);
            appendReplySpans(spanBuilder, myReplyText, fakeImage, "", item);
        } else {
            String myReplyText;
            if (TextUtils.isEmpty(item.getTargetTextImage())) {
                myReplyText = new TextEllipsizeUtils().ellipsizeSuffix(tvMyReply, contentTotalWidth, myName, item.getMyReplyText(), "", 2);
            } else {
                // This suffix matches the "view image" label that appendReplySpans adds after the
                // icon when a target image exists.
                myReplyText = new TextEllipsizeUtils().ellipsizeSuffix(tvMyReply, contentTotalWidth, myName, item.getMyReplyText(), "  查看图片", 2);
            }

            appendReplySpans(spanBuilder, myName, myReplyText, item.getTargetTextImage(), item);
        }

        tvMyReply.setText(spanBuilder);
        // The ClickableSpans in this text need a movement method that dispatches taps to them.
        tvMyReply.setMovementMethod(LinkMovementHelper.getInstance());
        // Comment items hide the quoted line and show the first target on a grey rounded
        // background with no padding. Other items show the quoted line and the second target on a
        // white background with 12dp padding. Both branches set background and padding because
        // rows are recycled.
        if (item.isCommentItem()) {
            helper.setGone(R.id.tv_my_reply, false);
            helper.setBackgroundRes(R.id.rl_origin_content, R.drawable.shape_corner_10_gray);
            LinearLayout myReplyParent = helper.getView(R.id.my_reply_parent);
            myReplyParent.setPadding(0, 0, 0, 0);
            helper.setGone(R.id.mask_view, item.isVideoContent());
            // The mask is shown over the thumbnail for video content.
            ImageLoaderManager.with(mContext).asBitmap()
                    .load(item.getTargetImage(!item.isPost()))
                    .placeholder(R.drawable.goods_default)
                    .into((ImageView) helper.getView(R.id.img_chatlog));

            helper.setText(R.id.tv_chatlog, item.getTargetContent());
            helper.setText(R.id.tv_star_name, item.getTargetName());
        } else {
            helper.setGone(R.id.tv_my_reply, true);
            helper.setBackgroundColor(R.id.rl_origin_content, Color.parseColor("#ffffff"));
            LinearLayout myReplyParent = helper.getView(R.id.my_reply_parent);
            int padding = DensityUtils.dp2px(12.0F);
            myReplyParent.setPadding(padding, padding, padding, padding);
            helper.setGone(R.id.mask_view, item.isVideoContent());
            ImageLoaderManager.with(mContext).asBitmap()
                    .load(item.getSecondTargetImage())
                    .placeholder(R.drawable.goods_default)
                    .into((ImageView) helper.getView(R.id.img_chatlog));

            helper.setText(R.id.tv_chatlog, item.getSecondTargetText());
            helper.setText(R.id.tv_star_name, item.getSecondTargetName());
        }

        // These areas report taps through BaseQuickAdapter's item-child click listener rather than
        // being handled here.
        helper.addOnClickListener(R.id.other_reply_parent);
        helper.addOnClickListener(R.id.tv_my_reply);
        helper.addOnClickListener(R.id.rl_origin_content);
        helper.addOnClickListener(R.id.img_avatar, R.id.iv_wear, R.id.nameView);
    }

    /**
     * Appends myName with a color span and myReplyText, both under one shared ClickableSpan. When
     * targetImage is non-empty, it then adds an icon and a "view image" link. Callers pass
     * different values into these slots, so myName is not always the user's name.
     */
    public void appendReplySpans(SpanBuilder spanBuilder, String myName, String myReplyText, String targetImage, CommentOrZanWrapper.EventsBean item) {
        ClickableSpan nameSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Comment items check only whether the target is deleted; other items check the
                // second target and then the user's own reply. A deleted case shows the matching
                // text as a toast instead of opening a link. Only when none is deleted does
                // IntentHelper open getTargetLink().
                if (item.isCommentItem()) {
                    if (item.isTargetDelete()) {
                        ToastUtils.show(item.getTargetContent(), false);
                        return;
                    }
                } else {
                    if (item.isSecondTargetDelete()) {
                        ToastUtils.show(item.getSecondTargetText(), false);
                        return;
                    }
                    if (item.isMyReplyDeleted()) {
                        ToastUtils.show(item.getTargetContent(), false);
                        return;
                    }
                }
                IntentHelper.openUrl(mContext, item.getTargetLink());

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#262933"));
                ds.setUnderlineText(false);
            }
        };
        spanBuilder.appendWithSpans(myName, nameSpan, new ForegroundColorSpan(Color.parseColor("#578af5")))
                .append(myReplyText, nameSpan);
        if (!TextUtils.isEmpty(targetImage)) {
            // 查看图片
            ClickableSpan imageSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 展示图片
                    new PhotoViewDialog(mContext, targetImage, false, true, false, false)
                            .showDialog();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#578af5"));
                    ds.setUnderlineText(false);
                }
            };
            // The icon is appended as empty text carrying a DiamondImageSpan, followed by the
            // clickable label that shows targetImage in PhotoViewDialog.
            spanBuilder.appendImage("", new DiamondImageSpan(mContext, R.drawable.icon_thumb, DiamondImageSpan.ALIGNMENT))
                    .append("查看图片", imageSpan);
        }
    }

}
