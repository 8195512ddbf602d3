package com.veltenor.note.ui.train.bean;

/**
 * Data of api/user/search; no caller reads a field of it.
 */
public class UserSearchWrapper {
}
