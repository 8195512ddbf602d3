/*
 * Gson-mapped recommendation feed: a list of themes, each with an orientation and categories, and
 * each category holding ThemeStar entries. A ThemeStar is a star when type is 0 or a theater when
 * type is 1. Its relationship checks pass starId, roleId and starName to RecordHelper.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.ui.record.helper.RecordHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendFriendWrapper implements Serializable {
    public List<RecommendTheme> list;

    public static class RecommendTheme implements Serializable {
        /**
         *`orientation` tinyint(1) DEFAULT '0' COMMENT '显示顺序：0横向，1竖向',
         */
        public int orientation;

        /**
         * 获取是否是横向
         */
        public boolean isHorizontal() {
            // Horizontal only for exactly 0. A value other than 0 or 1 makes both this and
            // isVertical false.
            return orientation == 0;
        }

        /**
         * 显示是否是竖向
         */
        public boolean isVertical() {
            return orientation == 1;
        }

        /**
         * SerializedName maps the snake_case JSON keys onto camelCase fields. Renaming a field
         * keeps parsing intact, but changing the annotation string breaks it.
         */
        @SerializedName("theme_id")
        public int themeId;
        @SerializedName("theme_name")
        public String themeName;
        @SerializedName("theme_cate")
        public List<ThemeType> themeTypes;
    }

    public static class ThemeType implements Serializable {
        @SerializedName("tcate_name")
        public String typeName;
        @SerializedName("star_info")
        public List<ThemeStar> themeStars;
    }

    public static class ThemeStar implements Serializable, ISearch {

        public boolean isInChat() {
            return RecordHelper.isInChat(starId, roleId, starName);
        }

        @SerializedName("theater_name")
        public String theaterName;
        @SerializedName("theater_affiche")
        public String theaterAffiche;
        @SerializedName("theater_id")
        public String theaterId;
        @SerializedName("head_img")
        public String headImg;
        @SerializedName("cover_img")
        public String coverImg;
        /**
         * Has no annotation, so the JSON key must be exactly "type"; 0 means star, 1 means
         * theater, and other values mean neither.
         */
        public int type;
        public int sex;
        @SerializedName("star_name")
        public String starName;
        @SerializedName("star_id")
        public int starId;
        @SerializedName("role_id")
        public int roleId;

        public boolean isTheater() {
            return type == 1;
        }

        @SerializedName("actors")
        public List<String> starNames;

        public String getTheaterStarNames() {
            // Null or empty actors give an empty string. Otherwise each name is followed by two
            // spaces, so [A, B] becomes "A  B  ".
            if (starNames != null && starNames.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String theaterStarName : starNames) {
                    sb.append(theaterStarName).append("  ");
                }
                return sb.toString();
            }
            return "";
        }

        public boolean isCreate() {
            return RecordHelper.isCreate(starId);
        }

        public boolean isFriend() {
            return RecordHelper.isFriend(starId, roleId, starName);
        }

        public boolean isStar() {
            return type == 0;
        }

        /**
         * isRole and isDDAI both call RecordHelper.isDaoDao, so they always agree.
         */
        public boolean isRole() {
            return RecordHelper.isDaoDao(starId);
        }

        public boolean isDDAI() {
            return RecordHelper.isDaoDao(starId);
        }
    }
}
