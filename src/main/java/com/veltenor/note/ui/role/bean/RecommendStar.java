package com.veltenor.note.ui.role.bean;

/**
 * 推荐明星
 */

public class RecommendStar {
}
