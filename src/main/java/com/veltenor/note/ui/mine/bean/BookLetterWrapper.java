package com.veltenor.note.ui.mine.bean;

/**
 * Data of api/dg/postoffice/future/template; no caller reads a field of it.
 */
public class BookLetterWrapper {
}
