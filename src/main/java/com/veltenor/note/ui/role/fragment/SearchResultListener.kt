package com.veltenor.note.ui.role.fragment

import com.veltenor.note.ui.role.bean.ISearchResult

/**
 * Told when a search result is chosen or the results change; both do nothing unless overridden.
 */
interface SearchResultListener {
    fun onSearchResultSelected(result: ISearchResult?, input: String, notify: Boolean) {}

    fun onSearchResultChanged(result: ISearchResult?, input: String, reset: Boolean) {}
}
