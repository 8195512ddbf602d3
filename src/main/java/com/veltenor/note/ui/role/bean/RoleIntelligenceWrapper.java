/*
 * Wraps a list of roles, each carrying ids, names, image fields and an intelligence count
 * formatted for display.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.library.utils.NumberUtils;

import java.util.List;

public class RoleIntelligenceWrapper {
    public List<RoleIntelligence> roles;

    public static class RoleIntelligence {
        public int roleId,sex ;
        public long intelligence;
        public String roleName, icon, headimg, selected_icon, shortName;

        public RoleIntelligence(int roleId, String roleName) {
            this.roleId = roleId;
            this.roleName = roleName;
        }

        public RoleIntelligence() {
        }

        /**
         * Values below 10000, including negatives, are shown as they are. Up to 9999999 the value
         * is divided by 10000 and given a "w" suffix, so 25000 yields formatNumber(2.5) + "w".
         * From 10000000 on it is capped at "999+w".
         */
        public String getIntelligence() {
            if (intelligence < 10000) {
                return String.valueOf(intelligence);
            } else {
                if (intelligence < 10000000) {
                    return NumberUtils.formatNumber(intelligence * 1.0 / 10000) + "w";
                } else {
                    return "999+w";
                }
            }
        }
    }
}
