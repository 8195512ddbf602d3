/*
 * Holds two UStar lists plus two strings, all as public fields.
 */
package com.veltenor.note.ui.home.bean;

import com.veltenor.note.table.UStar;

import java.util.List;

public class StarWrapper {
    public List<UStar> last_operate_list;
    public List<UStar> list;
    public String actor;
    public String star_autokids;
}
