/*
 * Binds each VIPAuthEntity to a row by writing its title into authTextView, then asks
 * ImageLoaderManager to load the icon into a Glide SimpleTarget. The adapter sets the text right
 * away, and the target places the drawable above that same TextView only once the image arrives.
 */
package com.veltenor.note.ui.mine.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.ui.mine.bean.VIPAuthEntity
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class RemitAdAuthAdapter(list: MutableList<VIPAuthEntity>) :
    BaseQuickAdapter<VIPAuthEntity, BaseViewHolder>(R.layout.item_remit_ad_auth, list) {

    override fun convert(baseViewHolder: BaseViewHolder, item: VIPAuthEntity?) {
        // A null item returns early, so the row's views are left as they were.
        if (item == null) return
        val textView: TextView = baseViewHolder.itemView.findViewById(R.id.authTextView)
        textView.text = item.title

        ImageLoaderManager.with(mContext)
            .load(item.icon).into(IconTarget(textView))
    }

    // Shows the loaded icon above the text of the given view
    private class IconTarget(val view: TextView) : SimpleTarget<Drawable>() {
        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is used; a
            // 48 by 48 icon gets bounds (0, 0, 48, 48).
            drawable.setBounds(0, 0, w, h)
            // Passing null for left, right and bottom clears any drawables in those positions.
            view.setCompoundDrawables(null, drawable, null, null)
        }
    }
}
