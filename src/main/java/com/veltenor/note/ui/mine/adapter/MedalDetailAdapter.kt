/*
 * Binds each Medal to a row that shows its icon, loaded through ImageLoaderManager, and its name.
 * The list is passed in at construction, and rows register no click targets and set no placeholder
 * or error image.
 */
package com.veltenor.note.ui.mine.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.ui.mine.bean.Medal

class MedalDetailAdapter(list: List<Medal>) :
    BaseQuickAdapter<Medal, BaseViewHolder>(R.layout.item_medal_detail, list) {

    override fun convert(helper: BaseViewHolder, medal: Medal) {
        val itemView = helper.itemView
        val view = itemView.findViewById<ImageView>(R.id.ivMedal)
        val tvMedal = itemView.findViewById<TextView>(R.id.tvMedal)
        ImageLoaderManager.with(mContext)
            .load(medal.icon)
            .into(view)
        tvMedal.text = medal.name
    }

}
