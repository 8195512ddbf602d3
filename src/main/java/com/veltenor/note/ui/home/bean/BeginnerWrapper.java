/*
 * Plain holder for a single Guidance object in a public field.
 */
package com.veltenor.note.ui.home.bean;

import com.veltenor.note.bean.Guidance;

public class BeginnerWrapper {
    public Guidance item;
}
