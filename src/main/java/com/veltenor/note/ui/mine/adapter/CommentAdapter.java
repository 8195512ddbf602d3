/*
 * Binds each comment or like event into one shared row layout, picking one of four bind methods in
 * convert by the entry's kind: comment, theater, theater content or post. Every bind method first
 * fills the shared header through bindUserInfo. It then builds the reply lines with
 * appendReplySpans and sets which reply, origin and mask views show. Taps on reply text come back
 * through the ClickableSpan built in appendReplySpans, which sends comment entries to
 * handleCommentClick and the other three kinds to handleTheaterClick. Those handlers show the
 * entry's content as a toast when something was deleted, or open a link otherwise.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.veltenor.note.library.utils.LogUtils;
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

public class CommentAdapter extends BaseQuickAdapter<CommentOrZanWrapper.EventsBean, BaseViewHolder> {

    /**
     * Every row inflates item_comment, so each bind method sets tv_my_reply, tv_star_name,
     * mask_view and tv_reply_click itself. Without that, a recycled row would keep the previous
     * entry's state.
     */
    public CommentAdapter(@Nullable List<CommentOrZanWrapper.EventsBean> data) {
        super(R.layout.item_comment, data);
    }

    /**
     * 聊聊回复
     */
    private void bindCommentItem(BaseViewHolder helper, CommentOrZanWrapper.EventsBean eventsBean) {
        // The other user's line starts with the literal 回复 and the current user's name as the blue
        // middle segment. If their reply was deleted, the action content follows in brackets with
        // no image; otherwise their reply text follows, with an optional image.
        bindUserInfo(helper, eventsBean);
        TextView otherReplyView = helper.getView(R.id.tv_other_reply);
        SpanBuilder otherReplyBuilder = new SpanBuilder();
        String actionUserNew = eventsBean.getMyName();
        if (eventsBean.isOtherReplyDeleted()) {
            appendReplySpans(otherReplyBuilder, "回复", actionUserNew, "[" + eventsBean.getActionContent() + "]", "", eventsBean, otherReplyView);
        } else {
            appendReplySpans(otherReplyBuilder, "回复", actionUserNew, eventsBean.getOtherReplyText(), eventsBean.getOtherReplyImage(), eventsBean, otherReplyView);
        }
        otherReplyView.setText(otherReplyBuilder);
        // The movement method is what lets the TextView pass touches on to its ClickableSpans.
        // Without it the spans render but never fire.
        otherReplyView.setMovementMethod(LinkMovementHelper.getInstance());
        // Comment items hide the my-reply line and show the target in a gray rounded box with no
        // padding. Other entries show my earlier reply on a white background with 12dp padding,
        // and take the origin image, text and name from the second target.
        if (eventsBean.isCommentItem()) {
            helper.setGone(R.id.tv_my_reply, false);
            helper.setBackgroundRes(R.id.rl_origin_content, R.drawable.shape_corner_10_gray);
            LinearLayout myReplyParent = (LinearLayout) helper.getView(R.id.my_reply_parent);
            // Padding is reset to zero because the other branch sets 12dp and rows are recycled.
            myReplyParent.setPadding(0, 0, 0, 0);
            // In the BaseQuickAdapter helper, a true flag makes the view visible and false makes
            // it GONE. Here mask_view shows only for video content.
            helper.setGone(R.id.mask_view, eventsBean.isVideoContent());

            ImageLoaderManager.with(mContext).load(eventsBean.getTargetImage(true)).placeholder(R.drawable.goods_default).into((ImageView) helper.getView(R.id.img_chatlog));
            helper.setText(R.id.tv_chatlog, eventsBean.getTargetContent());

            helper.setGone(R.id.tv_star_name, true);
            helper.setText(R.id.tv_star_name, eventsBean.getTargetName());
        } else {
            helper.setGone(R.id.tv_my_reply, true);
            TextView myReplyView = helper.getView(R.id.tv_my_reply);
            SpanBuilder myReplySpanBuilder = new SpanBuilder();
            String actionUserOld = eventsBean.getMyName();

            //一共可用显示的宽度，需要减去的就是其他边距和图标的宽度
            int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(18) * 2 - DensityUtils.dp2px(40) - DensityUtils.dp2px(12) * 2;
            // If my reply was deleted, the bracketed target content is shortened with
            // ellipsizeLeft and becomes the blue middle segment. The full bracketed target content
            // then follows as the last segment.
            if (eventsBean.isMyReplyDeleted()) {
                String targetContent = eventsBean.getTargetContent();
                targetContent = new TextEllipsizeUtils()
                        .ellipsizeLeft(myReplyView, maxWidth, actionUserOld, "[" + targetContent + "]", 2);
                appendReplySpans(myReplySpanBuilder, "", targetContent, "[" + eventsBean.getTargetContent() + "]", "", eventsBean, myReplyView);
            } else {
                String targetContent = eventsBean.getMyReplyText();
                // If the reply carries an image, the suffix "  查看图片" is passed to ellipsizeSuffix.
                // This matches the 查看图片 link that appendReplySpans adds after a non-empty image
                // URL.
                if (TextUtils.isEmpty(eventsBean.getTargetTextImage())) {
                    targetContent = new TextEllipsizeUtils()
                            .ellipsizeSuffix(myReplyView, maxWidth, actionUserOld, targetContent, "", 2);
                } else {
                    targetContent = new TextEllipsizeUtils()
                            .ellipsizeSuffix(myReplyView, maxWidth, actionUserOld, targetContent, "  查看图片", 2);
                }
                appendReplySpans(myReplySpanBuilder, "", actionUserOld, targetContent, eventsBean.getTargetTextImage(), eventsBean, myReplyView);
            }
            myReplyView.setText(myReplySpanBuilder);
            myReplyView.setMovementMethod(LinkMovementHelper.getInstance());
            // The white background here overrides the gray shape set by the comment-item branch on
            // recycled rows.
            helper.setBackgroundColor(R.id.rl_origin_content, Color.parseColor("#ffffff"));
            LinearLayout myReplyParent = (LinearLayout) helper.getView(R.id.my_reply_parent);
            int padding = DensityUtils.dp2px(12);
            myReplyParent.setPadding(padding, padding, padding, padding);
            helper.setGone(R.id.mask_view, eventsBean.isVideoContent());
            ImageLoaderManager.with(mContext).load(eventsBean.getSecondTargetImage()).placeholder(R.drawable.goods_default)
                    .into((ImageView) helper.getView(R.id.img_chatlog));
            helper.setText(R.id.tv_chatlog, eventsBean.getSecondTargetText());

            helper.setGone(R.id.tv_star_name, true);
            helper.setText(R.id.tv_star_name, eventsBean.getSecondTargetName());
        }
        // The reply button hides once the entry is marked deleted. setVisible switches between
        // VISIBLE and INVISIBLE, so the button's space is kept.
        helper.setVisible(R.id.tv_reply_click, !eventsBean.isDelete());

        // These ids reach whoever listens for item-child clicks on the adapter. Comment rows
        // register tv_my_reply and rl_origin_content, which the other kinds do not.
        helper.addOnClickListener(R.id.tv_my_reply);
        helper.addOnClickListener(R.id.tv_reply_click);
        helper.addOnClickListener(R.id.rl_origin_content);
        helper.addOnClickListener(R.id.other_reply_view);
    }

    /**
     * 聊聊详情页面，点击事件
     */
    private void handleCommentClick(CommentOrZanWrapper.EventsBean eventsBean, TextView textView) {
        // Branches first on which TextView owns the tapped span, then on whether the entry is a
        // comment item. Any deleted state ends in a toast of the relevant content instead of
        // opening a link.
        if (textView.getId() == R.id.tv_other_reply) {
            //处理整个回复是click事件
            if (eventsBean.isCommentItem()) {
                //如果我回复了别人，自己删除了，或者聊聊删除了
                if (eventsBean.isTargetDelete() || eventsBean.isActionDelete()) {
                    // If both the target and the action are deleted, the action content is used as
                    // the toast text.
                    ToastUtils.showToast(eventsBean.isActionDelete() ? eventsBean.getActionContent() : eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getActionLink());
                }
            } else {
                //如果别人回复了我，被删除了
                if (eventsBean.isSecondTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getSecondTargetText(), false);
                } else if (eventsBean.isDelete()) {
                    ToastUtils.showToast("此条评论已删除", false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getActionLink());
                }
            }
        } else if (textView.getId() == R.id.tv_my_reply) {
            //处理我回复名字或者我回复内容，点击事件
            if (eventsBean.isCommentItem()) {
                //如果我回复了别人,别人删除了聊聊
                if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getTargetLink());
                }
            } else {
                //如果是别人回复了我，我的回复被删除了，或者聊聊被删除了
                //此时点击以温馨提示弹出
                if (eventsBean.isSecondTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getSecondTargetText(), false);
                } else {
                    // The early return stops the target link from opening after the toast.
                    if (eventsBean.isTargetDelete() || eventsBean.isMyReplyDeleted()) {
                        ToastUtils.showToast("此条评论已删除", false);
                        return;
                    }
                    IntentHelper.openUrl(mContext, eventsBean.getTargetLink());
                }
            }
        }
    }

    /**
     * 帖子类消息
     */
    private void bindPostItem(BaseViewHolder helper, CommentOrZanWrapper.EventsBean eventsBean) {
        // Post rows pass empty strings for the prefix and name segments and hide tv_my_reply. The
        // origin shows the post author's nick and the post content.
        bindUserInfo(helper, eventsBean);
        TextView otherReplyView = helper.getView(R.id.tv_other_reply);
        SpanBuilder otherReplyBuilder = new SpanBuilder();
        if (eventsBean.isOtherReplyDeleted()) {
            appendReplySpans(otherReplyBuilder, "", "", eventsBean.getActionContent(), "", eventsBean, otherReplyView);
        } else {
            appendReplySpans(otherReplyBuilder, "", "", eventsBean.getOtherReplyText(), eventsBean.getOtherReplyImage(), eventsBean, otherReplyView);
        }
        otherReplyView.setText(otherReplyBuilder);
        otherReplyView.setMovementMethod(LinkMovementHelper.getInstance());

        helper.setGone(R.id.tv_my_reply, false);
        helper.setGone(R.id.tv_star_name, true);
        helper.setText(R.id.tv_star_name, eventsBean.getPostCreateNick());
        helper.setGone(R.id.mask_view, eventsBean.isTheaterVideo());
        // A deleted target loads the default image resource directly. Otherwise the target image
        // loads with that resource as its placeholder.
        if (eventsBean.isTargetDelete()) {
            ImageLoaderManager.with(mContext).load(R.drawable.goods_default).into((ImageView) helper.getView(R.id.img_chatlog));
        } else {
            ImageLoaderManager.with(mContext).load(eventsBean.getTargetImage(false)).placeholder(R.drawable.goods_default).into((ImageView) helper.getView(R.id.img_chatlog));
        }
        helper.setText(R.id.tv_chatlog, eventsBean.getPostContent());
        // The reply button stays visible only while neither the target nor the action is deleted.
        // For example, a deleted post with a live comment still hides it.
        helper.setVisible(R.id.tv_reply_click, !(eventsBean.isTargetDelete() || eventsBean.isActionDelete()));
        // Non-comment rows register my_reply_parent, whereas comment rows register tv_my_reply and
        // rl_origin_content.
        helper.addOnClickListener(R.id.my_reply_parent);
        helper.addOnClickListener(R.id.other_reply_view);
        helper.addOnClickListener(R.id.tv_reply_click);
    }

    /**
     * 小剧场类消息
     */
    private void bindTheaterItem(BaseViewHolder helper, CommentOrZanWrapper.EventsBean eventsBean) {
        // Binds the same views in the same way as bindPostItem. The only difference is that the
        // origin shows the target name and theater content instead of the post author and post
        // content.
        bindUserInfo(helper, eventsBean);
        TextView otherReplyView = helper.getView(R.id.tv_other_reply);
        SpanBuilder otherReplyBuilder = new SpanBuilder();
        if (eventsBean.isOtherReplyDeleted()) {
            appendReplySpans(otherReplyBuilder, "", "", eventsBean.getActionContent(), "", eventsBean, otherReplyView);
        } else {
            appendReplySpans(otherReplyBuilder, "", "", eventsBean.getOtherReplyText(), eventsBean.getOtherReplyImage(), eventsBean, otherReplyView);
        }
        otherReplyView.setText(otherReplyBuilder);
        otherReplyView.setMovementMethod(LinkMovementHelper.getInstance());

        helper.setGone(R.id.tv_my_reply, false);
        helper.setGone(R.id.tv_star_name, true);
        helper.setText(R.id.tv_star_name, eventsBean.getTargetName());
        helper.setText(R.id.tv_chatlog, eventsBean.getTheaterContent());
        helper.setGone(R.id.mask_view, eventsBean.isTheaterVideo());
        if (eventsBean.isTargetDelete()) {
            ImageLoaderManager.with(mContext).load(R.drawable.goods_default).into((ImageView) helper.getView(R.id.img_chatlog));
        } else {
            ImageLoaderManager.with(mContext).load(eventsBean.getTargetImage(false)).placeholder(R.drawable.goods_default).into((ImageView) helper.getView(R.id.img_chatlog));
        }
        helper.setVisible(R.id.tv_reply_click, !(eventsBean.isTargetDelete() || eventsBean.isActionDelete()));
        helper.addOnClickListener(R.id.my_reply_parent);
        helper.addOnClickListener(R.id.other_reply_view);
        helper.addOnClickListener(R.id.tv_reply_click);
    }


    /**
     * 小剧场，详情评论点击事件
     */
    private void handleTheaterClick(CommentOrZanWrapper.EventsBean eventsBean, TextView textView) {
        // Serves theater, theater-content and post entries. On the other-reply line, theater and
        // theater-content entries check the action's deletion before the target's, so an entry
        // with both deleted toasts the action content. Post entries check only the target, and any
        // other kind opens the action link directly.
        if (textView.getId() == R.id.tv_other_reply) {
            //处理整个回复是click事件
            if (eventsBean.isTheater()) {
                //如果我回复了别人，自己删除了，或者聊聊删除了
                if (eventsBean.isActionDelete()) {
                    ToastUtils.showToast(eventsBean.getActionContent(), false);
                } else if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getActionLink());
                }
            } else if (eventsBean.isTheaterContent()) {
                //如果我回复了别人，自己删除了，或者聊聊删除了
                if (eventsBean.isActionDelete()) {
                    ToastUtils.showToast(eventsBean.getActionContent(), false);
                } else if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getActionLink());
                }
            } else if (eventsBean.isPost()) {
                if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getActionLink());
                }

            } else {
                IntentHelper.openUrl(mContext, eventsBean.getActionLink());
            }
        } else if (textView.getId() == R.id.tv_my_reply) {
            //处理我回复名字或者我回复内容，点击事件
            if (eventsBean.isTheater()) {
                //如果我回复了别人,别人删除了聊聊
                if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.isCommentItem() ? eventsBean.getTargetLink() : eventsBean.getSecondTargetLink());
                }
            } else if (eventsBean.isTheaterContent()) {
                if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.getActionLink());
                }
            } else if (eventsBean.isPost()) {
                if (eventsBean.isTargetDelete()) {
                    ToastUtils.showToast(eventsBean.getTargetContent(), false);
                } else {
                    IntentHelper.openUrl(mContext, eventsBean.isCommentItem() ? eventsBean.getTargetLink() : eventsBean.getSecondTargetLink());
                }
            }
        }
    }

    /**
     * 小剧场内容类消息
     */
    private void bindTheaterContentItem(BaseViewHolder helper, CommentOrZanWrapper.EventsBean eventsBean) {
        // Unlike the post and theater rows, this one shows the my-reply line and labels it with
        // the target name. The origin comes from the target for comment items and from the second
        // target otherwise.
        bindUserInfo(helper, eventsBean);
        TextView otherReplyView = helper.getView(R.id.tv_other_reply);
        SpanBuilder otherReplyBuilder = new SpanBuilder();
        if (eventsBean.isOtherReplyDeleted()) {
            appendReplySpans(otherReplyBuilder, "", "", eventsBean.getActionContent(), "", eventsBean, otherReplyView);
        } else {
            appendReplySpans(otherReplyBuilder, "", "", eventsBean.getOtherReplyText(), eventsBean.getOtherReplyImage(), eventsBean, otherReplyView);
        }
        otherReplyView.setText(otherReplyBuilder);
        otherReplyView.setMovementMethod(LinkMovementHelper.getInstance());

        helper.setGone(R.id.tv_my_reply, true);
        helper.setGone(R.id.mask_view, eventsBean.isTheaterVideo());
        helper.setVisible(R.id.tv_reply_click, !(eventsBean.isTargetDelete() || eventsBean.isActionDelete()));
        helper.setGone(R.id.tv_star_name, true);
        if (eventsBean.isCommentItem()) {
            helper.setText(R.id.tv_star_name, eventsBean.getTargetName());
            helper.setText(R.id.tv_chatlog, eventsBean.getTheaterContent());
            ImageLoaderManager.with(mContext).load(eventsBean.getTargetImage(false)).placeholder(R.drawable.goods_default)
                    .into((ImageView) helper.getView(R.id.img_chatlog));
        } else {
            helper.setText(R.id.tv_star_name, eventsBean.getSecondTargetName());
            helper.setText(R.id.tv_chatlog, eventsBean.getSecondTargetText());
            ImageLoaderManager.with(mContext).load(eventsBean.getSecondTargetImage()).placeholder(R.drawable.goods_default)
                    .into((ImageView) helper.getView(R.id.img_chatlog));
        }
        TextView myReplyView = helper.getView(R.id.tv_my_reply);
        SpanBuilder myReplySpanBuilder = new SpanBuilder();
        String actionUserOld = eventsBean.getTargetName();
        //一共可用显示的宽度，需要减去的就是其他边距和图标的宽度
        int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(18) * 2 - DensityUtils.dp2px(40) - DensityUtils.dp2px(12) * 2;
        // For a deleted reply, the unbracketed target content is left-ellipsized and used as the
        // blue segment, then repeated in full as the last segment.
        if (eventsBean.isMyReplyDeleted()) {
            String targetContent = eventsBean.getTargetContent();
            targetContent = new TextEllipsizeUtils()
                    .ellipsizeLeft(myReplyView, maxWidth, actionUserOld, targetContent, 2);
            appendReplySpans(myReplySpanBuilder, "", targetContent, eventsBean.getTargetContent(), "", eventsBean, myReplyView);
        } else {
            String targetContent = eventsBean.getMyReplyText();
            if (TextUtils.isEmpty(eventsBean.getTargetTextImage())) {
                targetContent = new TextEllipsizeUtils()
                        .ellipsizeSuffix(myReplyView, maxWidth, actionUserOld, targetContent, "", 2);
            } else {
                targetContent = new TextEllipsizeUtils()
                        .ellipsizeSuffix(myReplyView, maxWidth, actionUserOld, targetContent, "  查看图片", 2);
            }
            appendReplySpans(myReplySpanBuilder, "", actionUserOld, targetContent, eventsBean.getTargetTextImage(), eventsBean, myReplyView);
        }
        myReplyView.setText(myReplySpanBuilder);
        myReplyView.setMovementMethod(LinkMovementHelper.getInstance());

        helper.addOnClickListener(R.id.my_reply_parent);
        helper.addOnClickListener(R.id.other_reply_view);
        helper.addOnClickListener(R.id.tv_reply_click);
    }

    /**
     * Fills the shared header: avatar, head wear, knight badge, official mark, actor icon, name
     * and time. Each optional view is set in both branches, so a recycled row does not keep
     * another entry's state.
     */
    private void bindUserInfo(BaseViewHolder helper, CommentOrZanWrapper.EventsBean eventsBean) {
        ImageLoaderManager.with(mContext).load(eventsBean.getOtherAvatar())
                .placeholder(R.drawable.default_avatar).circleCrop().into((ImageView) helper.getView(R.id.img_avatar));

        HeadWearEntity headWearEntity = eventsBean.getHeadWearEntity();
        // 默认头饰不显示
        if (headWearEntity != null && !headWearEntity.isDefault()) {
            helper.setGone(R.id.iv_wear, true);
        } else {
            helper.setGone(R.id.iv_wear, false);
        }
        HeadWearRenderer.loadHeadWear(mContext, helper.getView(R.id.iv_wear), headWearEntity);

        //骑士头衔
        ImageView knightIv = helper.getView(R.id.iv_knight);
        // The knight view uses INVISIBLE rather than GONE, so its space stays reserved. Creators
        // get the create icon and other knights get the knight icon.
        if (eventsBean.isTheaterKnight()) {
            //骑士头衔
            LogUtils.debug("CommentAdapter", "isTheaterKnight");
            knightIv.setVisibility(View.VISIBLE);
            ImageLoaderManager.with(mContext)
                    .load(eventsBean.isTheaterCreator() ? R.drawable.icon_theater_create : R.drawable.icon_theater_knight)
                    .into(knightIv);
        } else {
            knightIv.setVisibility(View.INVISIBLE);
        }
        helper.setGone(R.id.iv_official, eventsBean.isOfficial());

        TextView nameView = helper.getView(R.id.tv_name);
        if (eventsBean.isUsedActor()) {
            //饰演角色的图标
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_comment_actor);
            // setCompoundDrawables draws using the drawable's own bounds, which start out empty.
            // Setting them to the minimum size is what makes the icon appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, drawable, null);
            nameView.setCompoundDrawablePadding(DensityUtils.dp2px(5));
        } else {
            // The icon and its padding are cleared so a recycled row that showed an actor does not
            // keep the icon.
            nameView.setCompoundDrawables(null, null, null, null);
            nameView.setCompoundDrawablePadding(DensityUtils.dp2px(0));
        }
        helper.setText(R.id.tv_name, eventsBean.getOtherName());
        helper.setText(R.id.tv_time, eventsBean.getFormatTime());
    }

    /**
     * The dispatch order sets precedence: an entry reporting more than one kind is bound by the
     * first match, checked from comment onward. An entry matching none gets no kind-specific
     * binding, only the avatar, head wear and name click ids registered afterward.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommentOrZanWrapper.EventsBean eventsBean) {
        if (eventsBean.isComment()) {
            bindCommentItem(helper, eventsBean);
        } else if (eventsBean.isTheater()) {
            bindTheaterItem(helper, eventsBean);
        } else if (eventsBean.isTheaterContent()) {
            bindTheaterContentItem(helper, eventsBean);
        } else if (eventsBean.isPost()) {
            bindPostItem(helper, eventsBean);
        }
        //通用的点击事件
        helper.addOnClickListener(R.id.img_avatar, R.id.iv_wear, R.id.nameView);
    }

    /**
     * 设置回复内容
     */
    public void appendReplySpans(SpanBuilder replyBuilder, String firstReplyString,
                                 String middleReplyString, String lastReplyString,
                                 String imageUrl, CommentOrZanWrapper.EventsBean bean,
                                 TextView textView) {
        // One ClickableSpan instance covers the first, middle and last segments, so a tap on any
        // of them is routed by entry kind together with this TextView. The TextView's id selects
        // the branch in the handler. updateDrawState paints the span in #262933 with no underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (bean.isComment()) {
                    handleCommentClick(bean, textView);
                } else if (bean.isTheater()) {
                    handleTheaterClick(bean, textView);
                } else if (bean.isTheaterContent()) {
                    handleTheaterClick(bean, textView);
                } else if (bean.isPost()) {
                    handleTheaterClick(bean, textView);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#262933"));
                ds.setUnderlineText(false);
            }
        };
        // Only the middle segment also carries the #578af5 ForegroundColorSpan. Post and theater
        // rows pass empty strings for the first and middle segments.
        replyBuilder.append(firstReplyString, clickableSpan)
                .appendWithSpans(middleReplyString, clickableSpan, new ForegroundColorSpan(Color.parseColor("#578af5")));
        replyBuilder.append(lastReplyString, clickableSpan);
        // An image link is added only for a non-empty URL. It is an icon span followed by a
        // separate 查看图片 span, which opens the URL in PhotoViewDialog instead of going through the
        // shared span.
        if (!TextUtils.isEmpty(imageUrl)) {
            replyBuilder.appendImage("", new DiamondImageSpan(mContext, R.drawable.icon_thumb, DiamondImageSpan.ALIGNMENT))
                    .append("查看图片", new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    //查看大图
                    PhotoViewDialog photoViewDialog = new PhotoViewDialog(mContext, imageUrl,
                            false, true, false, false);
                    photoViewDialog.showDialog();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#578af5"));
                    ds.setUnderlineText(false);
                }
            });

        }
    }
}
