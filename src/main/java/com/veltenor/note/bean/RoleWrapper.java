/*
 * Wraps a list of Role rows so the list can be read as one object.
 */
package com.veltenor.note.bean;

import com.veltenor.note.table.Role;

import java.util.List;

public class RoleWrapper {

    public List<Role> roles;

}
