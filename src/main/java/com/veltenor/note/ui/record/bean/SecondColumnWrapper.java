/*
 * Wraps a nested list of ISecondColumn lists so it can travel as one Serializable object; data is
 * public and stored as given.
 */
package com.veltenor.note.ui.record.bean;

import java.io.Serializable;
import java.util.List;

public class SecondColumnWrapper implements Serializable {

    public List<List<ISecondColumn>> data;
    private static final long serialVersionUID = -8528272738927673439L;

    public SecondColumnWrapper(List<List<ISecondColumn>> data) {
        this.data = data;
    }
}
