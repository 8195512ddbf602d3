package com.veltenor.note.ui.role.bean;

/**
 * Data of api/complex/search/recommend/v2/page (stars); no caller reads a field of it.
 */
public class RecommendStarWrapper {
}
