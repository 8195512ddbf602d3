package com.veltenor.note.ui.mine.bean;

/**
 * Data of api/dg/postoffice/future/friend/click; no caller reads a field of it.
 */
public class FutureFriendClick {
}
