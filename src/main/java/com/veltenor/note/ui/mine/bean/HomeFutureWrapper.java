package com.veltenor.note.ui.mine.bean;

/**
 * Data of api/dg/postoffice/future/home; no caller reads a field of it.
 */
public class HomeFutureWrapper {
}
