/*
 * Holds a list of fans and an is_one flag, with no logic.
 */
package com.veltenor.note.ui.train.bean;

import java.util.List;

public class FanWrapper {
    
    public int is_one;
    public List<Fan> list;
    
}
