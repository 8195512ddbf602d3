/*
 * Contract exposing a friend's id, name and head image, plus four status checks.
 */
package com.veltenor.note.ui.role.bean;

public interface IFriend {
    int getId();

    String getName();

    boolean isCreate();

    boolean isDDAI();

    boolean isInChat();

    boolean isFriend();

    String getHeadImg();
}
