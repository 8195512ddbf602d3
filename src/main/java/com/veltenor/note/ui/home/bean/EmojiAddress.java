package com.veltenor.note.ui.home.bean;

/**
 * Where the emoticon pack is downloaded from, and its checksum.
 */
public class EmojiAddress {

    public String url;
    public String md5;
}
