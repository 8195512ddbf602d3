/*
 * Fills each row from a VIPAuthEntity: the icon is loaded into an ImageView, the title and
 * description are written as text, and an optional tag shows the title tips. All of this happens
 * in convert, once for each bind.
 */
package com.veltenor.note.ui.mine.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.ui.mine.bean.VIPAuthEntity
import com.veltenor.note.utils.TextViewUtils

class RemitAdAuthDescAdapter(list: List<VIPAuthEntity>) :
    BaseQuickAdapter<VIPAuthEntity, BaseViewHolder>(R.layout.item_remit_ad_auth_desc, list) {

    override fun convert(viewHolder: BaseViewHolder, item: VIPAuthEntity?) {
        if (item == null) return
        val iconResourceView = viewHolder.itemView.findViewById<ImageView>(R.id.iconResourceView)
        val authNameView = viewHolder.itemView.findViewById<TextView>(R.id.authNameView)
        val authDescView = viewHolder.itemView.findViewById<TextView>(R.id.authDescView)
        ImageLoaderManager.with(mContext).load(item.icon).into(iconResourceView)
        authNameView.text = item.title
        authDescView.text = item.desc
        // The tag decision depends only on whether title_tips has any characters.
        val hasTitleTips: Boolean = item.title_tips.isNotEmpty()
        if (hasTitleTips) {
            // The text is set only when there are tips, so an empty title_tips keeps the old text,
            // but that view is then hidden.
            viewHolder.setText(R.id.tagView, item.title_tips)
        }
        // setGone gives VISIBLE when passed true and GONE when passed false; for example, "" hides
        // the tag and "热门" shows it.
        viewHolder.setGone(R.id.tagView, hasTitleTips)
        // Applied on every bind, whatever the item holds.
        TextViewUtils.setBold(authNameView)
    }
}
