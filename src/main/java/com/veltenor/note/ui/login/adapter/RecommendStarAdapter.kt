/*
 * Binds recommended-star rows in a search list and draws only StarSearch items. Each row shows the
 * name, a guard-and-hot line and a choose button whose colour, background and label follow the
 * EnterType flags and the item's state. The register flow also marks the first row with a hot
 * icon, and taps on the button go out through the adapter's child-click listener.
 */
package com.veltenor.note.ui.login.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.ui.role.adapter.BaseSearchAdapter
import com.veltenor.note.ui.role.bean.EnterType
import com.veltenor.note.ui.role.bean.ISearch
import com.veltenor.note.ui.role.bean.StarSearch

class RecommendStarAdapter(dataList: List<ISearch>?, val enterType: EnterType) :
    BaseSearchAdapter<ISearch>(R.layout.item_register_select_star, dataList) {
    override fun convert(helper: BaseViewHolder, item: ISearch) {
        when (item) {
            is StarSearch -> {
                val tvLabel = helper.getView<TextView>(R.id.tv_label)
                helper.setText(R.id.tv_label, item.name)
                helper.setText(R.id.tv_guard, item.guard + "  " + item.hot)
                // Visibility is keyed on guard and hot joined into one string, so it changes only
                // when both are empty.
                helper.setGone(R.id.tv_guard, !TextUtils.isEmpty(item.guard + item.hot))
                val tvChoose = helper.getView<TextView>(R.id.tv_choose)
                // From the record flow the button reflects isInRecord and reads 已添加 (added) or 邀请
                // (invite); otherwise it reflects exists and reads 已添加 or 添加 (add).
                if (enterType.isFromRecord) {
                    if (item.isInRecord) {
                        tvChoose.setTextColor(Color.parseColor("#bcc1cc"))
                        // Resource id 0 removes the background, so added rows show as plain grey
                        // text.
                        tvChoose.setBackgroundResource(0)
                        tvChoose.text = "已添加"
                    } else {
                        tvChoose.setTextColor(Color.parseColor("#262a33"))
                        tvChoose.setBackgroundResource(R.drawable.shape_tag_select)
                        tvChoose.text = "邀请"
                    }
                } else {
                    if (item.exists) {
                        tvChoose.setTextColor(Color.parseColor("#bcc1cc"))
                        tvChoose.setBackgroundResource(0)
                        tvChoose.text = "已添加"
                    } else {
                        tvChoose.setTextColor(Color.parseColor("#262a33"))
                        tvChoose.setBackgroundResource(if (enterType.isFromRegister) R.drawable.shape_register_select_bg else R.drawable.shape_tag_select)
                        tvChoose.text = "添加"
                    }
                }
                if (enterType.isFromRegister) {
                    if (helper.layoutPosition == 0) {
                        val drawable = mContext.resources.getDrawable(R.drawable.ic_search_hot)
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; without this the icon would not appear.
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        tvLabel.setCompoundDrawables(null, null, drawable, null)
                    } else {
                        // Rows are recycled, so rows other than the first must clear any icon a
                        // reused view may still carry.
                        tvLabel.setCompoundDrawables(null, null, null, null)
                    }
                }
                helper.addOnClickListener(R.id.tv_choose)
            }
        }
    }

}
