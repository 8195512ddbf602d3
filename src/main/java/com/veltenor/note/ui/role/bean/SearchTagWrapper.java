package com.veltenor.note.ui.role.bean;

import java.util.List;

/**
 * Data of the character search endpoints: the matching tags.
 */
public class SearchTagWrapper {

    private List<SearchTag> list;

    public List<SearchTag> getList() {
        return list;
    }
}
