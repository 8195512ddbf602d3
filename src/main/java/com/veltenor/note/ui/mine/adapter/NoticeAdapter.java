/*
 * Binds notice rows in a list, choosing between two layouts by item type: type 0 rows show a reply
 * notice with media flags and reply text, and type 1 rows show a like notice. Full binds go
 * through convert. Binds that carry a payload, such as those started by refreshItem, skip convert
 * and only toggle the unread mark through convertPayload. The payload path reads its item from the
 * adapter data after subtracting the header count, so full and partial binds agree on which notice
 * a position holds.
 */
package com.veltenor.note.ui.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.mine.bean.NoticeWrapper;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class NoticeAdapter extends BaseMultiItemQuickAdapter<NoticeWrapper.Notice, BaseViewHolder> {

    /**
     * Type 0 maps to item_notice and type 1 to item_notice_original, and the type each notice
     * reports decides which binder convert calls.
     */
    public NoticeAdapter(@Nullable List<NoticeWrapper.Notice> data) {
        super(data);
        addItemType(0, R.layout.item_notice);
        addItemType(1, R.layout.item_notice_original);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeWrapper.Notice item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 0) {
            bindReplyNotice(helper, item);
        } else if (itemViewType == 1) {
            bindLikeNotice(helper, item);
        }
    }

    private void bindLikeNotice(BaseViewHolder helper, NoticeWrapper.Notice item) {
        helper.setVisible(R.id.markView, item.isUnRead());
        ImageLoaderManager
                .with(mContext)
                .load(item.headimage)
                .transform(new CircleTransform(mContext))
                .error(R.drawable.default_avatar)
                .into((ImageView) helper.getView(R.id.img_avatar));
        String nick = item.nick;
        // Nicknames longer than 6 characters keep only their first 4 characters plus an ellipsis,
        // so a 7-character name shows 4 characters and "...". Names of 6 or fewer characters are
        // shown whole.
        nick = nick.length() > 6 ? nick.substring(0, 4) + "..." : nick;
        helper.setText(R.id.tv_user_name, nick);
        helper.setText(R.id.tv_desc, "喜欢了你的原创图片");
        helper.setText(R.id.tv_time, item.timeStr);
    }

    private void bindReplyNotice(BaseViewHolder helper, NoticeWrapper.Notice item) {
        helper.setVisible(R.id.markView, item.isUnRead());
        ImageLoaderManager
                .with(mContext)
                .load(item.headimage)
                .transform(new CircleTransform(mContext))
                .error(R.drawable.default_avatar)
                .into((ImageView) helper.getView(R.id.img_avatar));
        String nick = item.nick;

        // Here the cut keeps 5 characters, so an 8-character nickname shows its first 5 followed
        // by "...".
        nick = nick.length() > 6 ? nick.substring(0, 5) + "..." : nick;

        helper.setText(R.id.tv_user_name, nick);
        helper.setText(R.id.tv_desc, "对你的调教回复心动了");
        helper.setText(R.id.tv_time, item.timeStr);
        // Each setGone call shows its thumbnail only when the notice has that kind of media and
        // removes it from layout otherwise.
        helper.setGone(R.id.img_pic_thumb, item.hasImage());
        helper.setGone(R.id.img_audio_thumb, item.hasAudio());
        helper.setText(R.id.tv_reply_text, item.getText());
        helper.setGone(R.id.img_video_thumb, item.hasVideo());

        // Reply text wins when present. Otherwise the aside text is shown in brackets and trimmed
        // to 10 characters, so a 14-character aside shows as its first 10 characters and "..."
        // inside brackets. With neither present the field is cleared.
        if (!TextUtils.isEmpty(item.getText())) {
            helper.setText(R.id.tv_reply_text, item.getText());
        } else {
            String asideText = item.getAsideText();
            if (TextUtils.isEmpty(asideText)) {
                helper.setText(R.id.tv_reply_text, "");
            } else {
                if (asideText.length() > 10) {
                    helper.setText(R.id.tv_reply_text, "["+asideText.substring(0, 10) + "...]");
                } else {
                    helper.setText(R.id.tv_reply_text, "["+asideText + "]");
                }
            }
        }
    }

    /**
     * Payload binds only refresh the unread mark; the payload value is logged but not otherwise
     * read.
     */
    protected void convertPayload(BaseViewHolder helper, NoticeWrapper.Notice item, Object payload) {
        LogUtils.debug("PacketRecordAdapter", "payload:" + payload);
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 0) {
            bindReplyPayload(helper, item, payload);
        } else if (itemViewType == 1) {
            bindLikePayload(helper, item, payload);
        }
    }

    private void bindLikePayload(BaseViewHolder helper, NoticeWrapper.Notice item, Object payload) {
        helper.setVisible(R.id.markView, item.isUnRead());
    }

    private void bindReplyPayload(BaseViewHolder helper, NoticeWrapper.Notice item, Object payload) {
        helper.setVisible(R.id.markView, item.isUnRead());
    }

    /**
     * 局部刷新item，只更新未读标记
     * @param position 索引
     */
    public void refreshItem(int position) {
        // Passing a non-null payload routes the bind through the payload branch of
        // onBindViewHolder, so only the unread mark is redrawn and the avatar and text are not
        // reloaded.
        notifyItemChanged(position, 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which falls back to the normal path and ends in
        // convert. When several payloads are queued, only the first is passed on.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //偏移一个header
            NoticeWrapper.Notice item = getItem(position - getHeaderLayoutCount());
            Object payload = payloads.get(0);
            convertPayload(holder, item, payload);
        }
    }

}
