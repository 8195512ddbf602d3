/*
 * Binds team messages to one of two layouts by view type. Types 1 and 2 share the image layout,
 * and only type 2 can show a link and open it when the row is tapped. convert fills the time and
 * text first, then the image, then the link.
 */
package com.veltenor.note.ui.mine.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.mine.bean.MessageWrapper;
import com.veltenor.note.ui.record.activity.BrowserActivity;

import java.util.List;

/**
 * Private messages from the team, by content_type: 0 text, 1 text with an image, 2 text with an
 * image and a link. The text and image come from the message's JSON content; a link row opens the
 * message's action and target through WebRouter.
 */
public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageWrapper.ListEntity, BaseViewHolder> {

    /**
     * Types 1 and 2 differ only in convert, where type 2 may show the link.
     */
    public MessageAdapter(@Nullable List<MessageWrapper.ListEntity> data) {
        super(data);
        addItemType(0, R.layout.item_message_text);
        addItemType(1, R.layout.item_message_image);
        addItemType(2, R.layout.item_message_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageWrapper.ListEntity item) {
        helper.setText(R.id.tv_time, DateUtils.format(item.send_time * 1000L, "yyyy-MM-dd HH:mm"));
        MessageWrapper.MessageText text = item.getNoticeText();
        // When no parsed text is available, the raw content string is shown instead.
        helper.setText(R.id.tv_content, text == null ? item.content : text.text);
        // Text-only rows, and rows with no parsed text, get neither an image nor a link.
        if (helper.getItemViewType() == 0 || text == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.iv_image);
        if (!TextUtils.isEmpty(text.imageUrl)) {
            ImageLoaderManager.with(mContext).load(text.imageUrl).into(imageView);
        }
        // A type 1 row or an empty target hides the link and sets a null click listener, so a
        // recycled row does not keep an earlier row's link.
        boolean hasLink = helper.getItemViewType() == 2 && !TextUtils.isEmpty(text.getTarget());
        helper.setGone(R.id.tv_link, hasLink);
        helper.itemView.setOnClickListener(hasLink ? (View.OnClickListener) v -> {
            Bundle bundle = new Bundle();
            bundle.putString(BrowserActivity.URL_KEY, text.getTarget());
            // The target travels under BrowserActivity's URL key, and WebRouter picks the page
            // from the message's action.
            WebRouter.openPage(mContext, text.action, bundle);
        } : null);
    }
}
