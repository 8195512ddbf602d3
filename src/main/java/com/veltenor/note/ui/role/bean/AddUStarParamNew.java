/*
 * Serializable parameter pairing an entry page type with the UStar it concerns.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.table.UStar;

import java.io.Serializable;

/**
 * 角色参数进阶
 */

public class AddUStarParamNew implements Serializable {

    private static final long serialVersionUID = -5067734758192791897L;
    public EnterType enterType;
    public UStar uStar;
}
