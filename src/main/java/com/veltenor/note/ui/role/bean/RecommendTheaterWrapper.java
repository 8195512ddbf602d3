package com.veltenor.note.ui.role.bean;

import java.util.List;

/**
 * One page of recommended theaters (group chats) of a theme category.
 */
public class RecommendTheaterWrapper {
    public List<TheaterSearch> list;
}
