package com.veltenor.note.ui.album.ui.adapter

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.library.utils.DateUtils
import com.veltenor.note.library.utils.DensityUtils
import com.veltenor.note.library.utils.FileUtils
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.ui.train.bean.EmoticonBean
import com.veltenor.note.utils.ScreenUtils
import com.veltenor.note.widget.transform.GlideRoundCenterCropTransform

/**
 * showMark decides whether the selection mark is shown.
 */
class AlbumItemAdapter(context: Context, list: List<EmoticonBean>?, val showMark: Boolean = true) : BaseQuickAdapter<EmoticonBean, BaseViewHolder>(R.layout.item_album, list) {
    /**
     * One transform instance is shared by every row this adapter binds.
     */
    private var transform = GlideRoundCenterCropTransform(
        context,
        10
    )

    override fun convert(helper: BaseViewHolder, item: EmoticonBean) {
        //计算item的width和height
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val lp = ivIcon.layoutParams as ConstraintLayout.LayoutParams
        // Three columns per row, with 52dp taken off the width first. Example: a 1080px screen at
        // density 3 loses 156px, so each cell is (1080 - 156) / 3 = 308px square.
        val size = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(52f)) / 3
        lp.width = size
        lp.height = size
        ivIcon.layoutParams = lp

        if (FileUtils.isGif(item.url)) {
            // Decoded at a fixed 108dp, whatever the computed cell size is.
            ImageLoaderManager.with(mContext).asGif().load(item.url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DensityUtils.dp2px(108f), DensityUtils.dp2px(108f))
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .transform(transform)
                .into(ivIcon)
        } else {
            ImageLoaderManager.with(mContext).asBitmap().load(item.url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DensityUtils.dp2px(108f), DensityUtils.dp2px(108f))
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .transform(transform)
                .into(ivIcon)
        }

        val mimeType = item.mimeType ?: ""
        if (mimeType.startsWith("video")) {
            // The duration is read from the file every time the row is bound.
            val duration = FileUtils.getVideoDuration(item.url)
            val timeString = DateUtils.formatDuration(duration)
            LogUtils.debug("AlbumItemAdapter", "duration=$duration timeString=$timeString")
            helper.setText(R.id.tv_time, timeString)
            // In this adapter's helper, setGone(id, true) makes the view visible and false hides
            // it.
            helper.setGone(R.id.tv_time, true)
        } else {
            helper.setGone(R.id.tv_time, false)
        }

        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        ivSelect.isSelected = item.isSelected

        val ivShadow = helper.getView<ImageView>(R.id.iv_shadow)
        // Sizes the shadow's own layout params so the shadow is exactly the cell size.
        val shadowLp = ivShadow.layoutParams
        shadowLp.width = size
        shadowLp.height = size
        ivShadow.layoutParams = shadowLp
        helper.setVisible(R.id.iv_shadow, item.isSelected)

        helper.setGone(R.id.iv_select, showMark)
    }

}
