package com.veltenor.note.ui.home.bean;

/**
 * Data of api/dg/banner; no caller reads a field of it.
 */
public class BannerWrapper {
}
