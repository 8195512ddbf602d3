/*
 * Wraps one list of medals; getMedals returns that same list.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

/**
 * Data of api/medals.
 */
public class MedalsWrapper {

    private List<Medal> medals;

    public List<Medal> getMedals() {
        return medals;
    }
}
