package com.veltenor.note.bean;

/**
 * The server's answer with the current user's profile.
 */
public class UserResultWrapper {

    public User user;

    public User getUser() {
        return user;
    }
}
