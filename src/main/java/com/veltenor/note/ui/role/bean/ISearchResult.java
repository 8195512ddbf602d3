/*
 * Multi-item adapter entity for search results, with int codes for star, theater or all.
 */
package com.veltenor.note.ui.role.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface ISearchResult extends MultiItemEntity {
    int SEARCH_STAR = 0, SEARCH_THEATER = 1,SEARCH_ALL = 2;
}
