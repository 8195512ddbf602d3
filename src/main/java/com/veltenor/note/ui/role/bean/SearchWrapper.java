package com.veltenor.note.ui.role.bean;

import java.util.List;

/**
 * Data of /api/complex/search/word: the stars found for a keyword.
 */
public class SearchWrapper {

    private List<StarSearch> starSearches;

    public List<StarSearch> getStarSearches() {
        return starSearches;
    }
}
