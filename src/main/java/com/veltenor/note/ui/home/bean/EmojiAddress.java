package com.veltenor.note.ui.home.bean;

import java.io.Serializable;

/**
 * Holds the emoticon package of the online parameters (icon_package); no caller reads a field of it.
 */
public class EmojiAddress implements Serializable {
}
