/*
 * Abstract fragment base that combines BaseFragment with SearchResultListener, where each override
 * only forwards to its super implementation, so subclasses inherit that behaviour unless they
 * override again.
 */
package com.veltenor.note.ui.role.fragment

import com.veltenor.note.library.base.BaseFragment
import com.veltenor.note.ui.role.bean.ISearchResult

abstract class BaseSearchFragment : BaseFragment(), SearchResultListener {
    override fun onSearchResultSelected(result: ISearchResult?, input: String, notify: Boolean) {
        super.onSearchResultSelected(result, input, notify)
    }

    override fun onSearchResultChanged(result: ISearchResult?, input: String, reset: Boolean) {
        super.onSearchResultChanged(result, input, reset)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
