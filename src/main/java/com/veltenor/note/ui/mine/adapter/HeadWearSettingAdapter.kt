/*
 * Binds a list of head-wear entries to rows that each preview the current user's avatar with that
 * entry's pendant, background color and VIP badge, and marks the entry the user is wearing. The
 * avatar URL and the worn entry are read from UserSession once, at construction. setUserAvatarUrl
 * and setCurrentWearEntity replace them and redraw every row, ignoring empty or null input. Each
 * row's action view is registered as a child click target, so the click goes to the adapter's
 * child click listener.
 */
package com.veltenor.note.ui.mine.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.helper.UserSession
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.ui.common.widget.CustomerBoldTextView
import com.veltenor.note.ui.mine.bean.HeadWearEntity
import com.veltenor.note.utils.HeadWearRenderer

/**
 * @Description 美化头像 头像挂件列表
 */
class HeadWearSettingAdapter(list: ArrayList<com.veltenor.note.ui.mine.bean.HeadWearEntity>) :
    BaseQuickAdapter<com.veltenor.note.ui.mine.bean.HeadWearEntity, BaseViewHolder>(
        R.layout.item_head_wear_setting,
        list
    ) {

    private var userAvatarUrl = UserSession.getCurrentUser().headimage
    private var currentWearEntity: com.veltenor.note.ui.mine.bean.HeadWearEntity

    init {
        val currentUser = UserSession.getCurrentUser()
        // When the user has no pendant, a locally built entry labelled as having no pendant is
        // used instead, so currentWearEntity is never null.
        currentWearEntity = currentUser.avatarPendant
            ?: com.veltenor.note.ui.mine.bean.HeadWearEntity(
                1,
                "",
                "无挂件",
                0,
                1
            )
    }

    override fun convert(helper: BaseViewHolder, entity: com.veltenor.note.ui.mine.bean.HeadWearEntity) {
        // Entries with an empty cover show no pendant image; the rest of the row is still bound.
        val itemView = helper.itemView
        val contentView = itemView.findViewById<FrameLayout>(R.id.contentView)
        // as? yields null when the background is not a GradientDrawable, and tinting is then
        // skipped.
        val drawable: GradientDrawable? = contentView.background as? GradientDrawable?
        if (drawable != null) {
            // parseColor throws on a malformed bgColor. The catch falls back to a fixed light
            // color so the row still gets a background.
            try {
                drawable.setColor(Color.parseColor(entity.bgColor))
            } catch (e: Exception) {
                e.printStackTrace()
                drawable?.setColor(Color.parseColor("#fbfaf4"))
            }
        }
        ImageLoaderManager
            .with(mContext)
            .asBitmap()
            .load(userAvatarUrl)
            .into(itemView.findViewById<ImageView>(R.id.avatarView))
        itemView.findViewById<CustomerBoldTextView>(R.id.wearNameView).text = entity.name
        itemView.findViewById<ImageView>(R.id.vipIconView).visibility =
            if (entity.isVipExclusive()) View.VISIBLE else View.GONE

        val wearImageView = itemView.findViewById<ImageView>(R.id.wearImageView)
        com.veltenor.note.utils.HeadWearRenderer.render(mContext, wearImageView, entity)

        // Rows match the worn entry by id only. The matching row shows the greyed "already worn"
        // label and every other row shows the dark "wear now" prompt.
        if (currentWearEntity.id == entity.id) {
            itemView.findViewById<TextView>(R.id.actionView).text = "已装扮"
            itemView.findViewById<TextView>(R.id.actionView)
                .setTextColor(Color.parseColor("#bcc1cc"))
        } else {
            itemView.findViewById<TextView>(R.id.actionView).text = "立即装扮"
            itemView.findViewById<TextView>(R.id.actionView)
                .setTextColor(Color.parseColor("#262a33"))
        }
        helper.addOnClickListener(R.id.actionView)
    }

    fun setUserAvatarUrl(newAvatarUrl: String) {
        if (newAvatarUrl.isEmpty()) {
            return
        }
        userAvatarUrl = newAvatarUrl
        notifyDataSetChanged()
    }

    fun setCurrentWearEntity(avatarPendant: com.veltenor.note.ui.mine.bean.HeadWearEntity?) {
        if (avatarPendant == null) {
            return
        }
        currentWearEntity = avatarPendant
        notifyDataSetChanged()
    }
}
