/*
 * Binds SearchTag rows in a quick-adapter list. Each row shows the tag name, a create or choose
 * button, and up to two tab labels that appear only when search mode is off. setSearchMode only
 * stores the flag and does not redraw anything, so rows pick up a change the next time convert
 * binds them.
 */
package com.veltenor.note.ui.role.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.veltenor.note.R
import com.veltenor.note.ui.role.bean.SearchTag

class SearchTagAdapter(data: MutableList<SearchTag>) :
    BaseQuickAdapter<SearchTag, BaseViewHolder>(R.layout.item_tag_search_hot, data) {

    /**
     * Starts true, so tab labels stay hidden until setSearchMode(false) is called.
     */
    private var searchMode = true

    private fun bindTabs(model: SearchTag, helper: BaseViewHolder) {
        if (searchMode) {
            helper.setGone(R.id.tv_hot_count, false).setGone(R.id.tv_knight_count, false)
        } else {
            val tabs = model.tabs
            // Null or empty tabs hide both labels, the same as search mode does.
            if (tabs.isNullOrEmpty()) {
                helper.setGone(R.id.tv_hot_count, false).setGone(R.id.tv_knight_count, false)
            } else if (tabs.size == 1) {
                val hot = tabs[0]
                helper.setText(R.id.tv_hot_count, hot).setGone(R.id.tv_hot_count, true)
                    .setGone(R.id.tv_knight_count, false)
            } else {
                // With two or more tabs the first goes to hot and the second to knight; anything
                // past index 1 is not shown.
                val hot = tabs[0]
                val knight = tabs[1]
                helper.setText(R.id.tv_hot_count, hot)
                    .setText(R.id.tv_knight_count, knight)
                    .setGone(R.id.tv_hot_count, true)
                    .setGone(R.id.tv_knight_count, true)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, model: SearchTag?) {
        // A null item is skipped and nothing is bound.
        model ?: return
        helper.setText(R.id.tv_name, model.name)
        // User-created tags (is_user_create == 1) get the create text and background, and every
        // other tag gets choose.
        if (model.isCreateType()) {
            helper.setText(R.id.tv_create, R.string.tv_create)
            helper.setBackgroundRes(R.id.tv_create, R.drawable.shape_tag_create)
        } else {
            helper.setText(R.id.tv_create, R.string.tv_choose)
            helper.setBackgroundRes(R.id.tv_create, R.drawable.shape_tag_select)
        }
        bindTabs(model, helper)
        // Registers tv_create so taps on it reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_create)
    }

    fun setSearchMode(isSearchMode: Boolean) {
        searchMode = isSearchMode
    }
}
