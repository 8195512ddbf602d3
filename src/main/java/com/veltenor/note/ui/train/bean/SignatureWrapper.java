package com.veltenor.note.ui.train.bean;

/**
 * Data of /api/sticker/info and /api/video/info.
 */
public class SignatureWrapper {

    public Signature info;
}
