package com.veltenor.note.bean;

import java.io.Serializable;

/**
 * Holds the picture-customising switch of the online parameters (yinge_switch); no caller reads a field of it.
 */
public class PictureCustomize implements Serializable {
}
