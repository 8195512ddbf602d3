package com.veltenor.note.ui.train.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Data of /api/star/robot/guide/getinfo: the training statement, the record categories and the roles.
 */
public class TrainDaoDaoWrapper {

    public String statement;
    public List<CateEntity> cate_all;
    public List<RolesEntity> roles;

    public static class CateEntity implements Serializable {
        public int cate_id;
        public String cate_name;
        public String intro;
        public int income;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CateEntity)) return false;
            CateEntity that = (CateEntity) o;
            return cate_id == that.cate_id && income == that.income;
        }

        @Override
        public int hashCode() {
            return Objects.hash(cate_id, income);
        }
    }

    public static class RolesEntity implements Serializable {
        public int roleId;
        public String roleName;
        public boolean isSelected;
        public String icon;
        public String selected_icon;
    }
}
