package com.veltenor.note.bean;

/**
 * Data of api/user/info: the signed-in user.
 */
public class UserResultWrapper {

    private User user;

    public User getUser() {
        return user;
    }
}
