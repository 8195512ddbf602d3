/*
 * Holds a theme name and its list of characters. Each CharacterListBean wraps a UStar in
 * star_info. Its friend and chat checks pass that star's key and value to RecordHelper, and they
 * return false when star_info is null.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.helper.RecordHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 创建剧场的角色结果
 */

public class CharacterWrapper {

    public String theme_name;
    public List<CharacterListBean> stars;

    /**
     * name : 剧情
     * is_exsit : 1
     * is_new : 1
     * is_hot : 1
     * star_info : {"key":"star_id","value":"379","name":"修罗天","sex":"1","head_img":"..."}
     */
    public static class CharacterListBean implements Serializable, ISearch {
        public boolean isExist() {
            // Only exactly 1 counts as existing; any other value gives false.
            return is_exsit == 1;
        }

        public String name;
        public int is_exsit;
        public int is_new;
        public int is_hot;

        public int is_user_create;

        public int hot;
        /**
         * [侠客,武者,剑圣,王者]
         */
        public List<String> tabs;

        public String getHot() {
            StringBuilder stringBuilder = new StringBuilder();
            // A null or empty tabs list gives an empty string. Otherwise each tab is followed by
            // two spaces, so [a, b] gives "a  b  " with a trailing gap.
            if (tabs == null || tabs.size() == 0) {
                return "";
            }
            for (String tab : tabs) {
                stringBuilder.append(tab).append("  ");
            }
            return stringBuilder.toString();
        }

        public boolean isFriend() {
            if (star_info == null) return false;
            return RecordHelper.isContactFriend(star_info.getKey(), star_info.getValue());
        }

        public boolean isInChat() {
            if (star_info == null) return false;
            return RecordHelper.isInRecordChat(star_info.getKey(), star_info.getValue());
        }

        /**
         * key : star_id
         * value : 379
         * name : 修罗天
         * sex : 1
         */
        public UStar star_info;

        public boolean isDDAI() {
            if (star_info == null) return false;
            // star_info must have a non-null key here, as equals is called on it; only the literal
            // "role_id" gives true.
            return star_info.getKey().equals("role_id");
        }
    }
}
