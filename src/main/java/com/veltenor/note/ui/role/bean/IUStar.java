/*
 * Serializable contract giving a list item a name and an int type code.
 */
package com.veltenor.note.ui.role.bean;

import java.io.Serializable;

/**
 * 通用star/作品实体
 */

public interface IUStar extends Serializable {
    String getName();

    int getType();
}
