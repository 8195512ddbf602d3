package com.veltenor.note.ui.role.bean;

import java.util.List;

/**
 * 角色搜索结果: the character tags found for a keyword.
 */
public class SearchTagWrapper {
    private List<SearchTag> list;

    public List<SearchTag> getList() {
        return list;
    }
}
