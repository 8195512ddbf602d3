/*
 * Holds an avatar path and a flag saying whether it is local.
 */
package com.veltenor.note.ui.login.bean;

public class RoleAvatar {

    public String avatarPath;
    public boolean isLocal;
}
