/*
 * Binds message-board entries to rows showing the sender's avatar, nickname, message text,
 * resource text and an attached picture. The adapter is constructed without data, so items must be
 * supplied through BaseQuickAdapter's data methods before any row appears.
 */
package com.veltenor.note.ui.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.ui.mine.bean.MessageBoardWrapper
import com.veltenor.note.widget.transform.CircleTransform

class MessageBoardAdapter : BaseQuickAdapter<MessageBoardWrapper.MessageBoard, BaseViewHolder>(R.layout.item_message_board) {

    override fun convert(helper: BaseViewHolder, item: MessageBoardWrapper.MessageBoard) {
        // The avatar is cropped to a circle, and default_avatar is shown while it loads or when
        // loading fails.
        ImageLoaderManager.with(mContext).load(item.avatar)
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .transform(CircleTransform())
            .into(helper.getView<ImageView>(R.id.img_avatar))
        helper.setText(R.id.tv_name, item.nick)
        helper.setText(R.id.tv_content, item.content)
        helper.setText(R.id.tv_resource, item.resource)

        // The picture uses goods_default the same way but keeps its original shape.
        ImageLoaderManager.with(mContext).load(item.img)
            .placeholder(R.drawable.goods_default)
            .error(R.drawable.goods_default)
            .into(helper.getView<ImageView>(R.id.img_pic))
    }
}
