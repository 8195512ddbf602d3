package com.veltenor.note.ui.common.bean;

/** An ad a web page asks to open; the browser reads none of its fields. */
public class H5Ad {
}
