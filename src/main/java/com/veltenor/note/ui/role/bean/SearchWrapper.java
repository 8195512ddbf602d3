package com.veltenor.note.ui.role.bean;

import java.util.List;

/**
 * 关键字搜索结果: the stars found for a keyword.
 */
public class SearchWrapper {
    private List<StarSearch> starSearches;

    public List<StarSearch> getStarSearches() {
        return starSearches;
    }
}
