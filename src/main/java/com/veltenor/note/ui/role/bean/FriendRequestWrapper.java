/*
 * Carries the list of UStar entries that make up a friend request result.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.table.UStar;

import java.util.List;

/**
 * 服务端返回的好友申请结构
 */

public class FriendRequestWrapper {
    public List<UStar> uStars;
}
