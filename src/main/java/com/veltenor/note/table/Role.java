/*
 * Keeps one row of roles in public fields, each with a getter and setter and no other logic. It is
 * Serializable and has no transient fields, so all eight fields travel together when it is passed
 * in an Intent or Bundle.
 */
package com.veltenor.note.table;

import java.io.Serializable;

/**
 * A role a star can take: table "role".
 */
public class Role implements Serializable {

    /**
     * A long here, while UStar.role_id is an int.
     */
    public long roleId;
    public String roleName;
    public String shortName;
    public int sex;
    public int sort;
    public String headimg;
    public String icon;
    public String selected_icon;

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelected_icon() {
        return selected_icon;
    }

    public void setSelected_icon(String selected_icon) {
        this.selected_icon = selected_icon;
    }
}
