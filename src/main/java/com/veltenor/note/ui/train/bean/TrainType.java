/*
 * Plain holder pairing a name string with an int resId, with no behavior.
 */
package com.veltenor.note.ui.train.bean;

public class TrainType {
    public String name;
    public int resId;
}
