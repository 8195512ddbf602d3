package com.veltenor.note.ui.role.bean;

import java.util.List;

/**
 * One page of recommended stars of a theme category.
 */
public class RecommendStarWrapper {
    public List<StarSearch> list;
}
