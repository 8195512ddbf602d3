/*
 * Carries a list of character entries and a small Character holder. ListEntity hands its friend,
 * create, in-chat and default checks to RecordHelper using star_id, role_id and name. It treats
 * searchType 1 as a theater entry and joins that entry's actor names into one string for display.
 */
package com.veltenor.note.ui.train.bean;

import com.veltenor.note.ui.record.helper.RecordHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotCharactersWrapper {
    
    /**
     * DEFAULT_ID is -100 and CREATE_ID is -200; -200 is the same value that
     * CharacterRecommend.isCreate tests.
     */
    public final static int DEFAULT_ID = -100;
    public final static int CREATE_ID = -200;
    
    public List<ListEntity> list;
    
    
    public static class ListEntity implements Serializable {
        private static final long serialVersionUID = 5221161033900140478L;
        public long autokid;
        public int content_num;
        public int creator;
        public int ctime;
        public String headimg;
        public String name;
        public int star_id;
        public int role_id;
        public int status;
        public int type;
        public String hot;
        public int is_friend;
        public int sex;
        public int set_num;
        public int mtime;
        public String intro;
        public String birthday;
        @SerializedName("cover_img")
        public String coverImg;
        public int avatarId;
        public int creator_type;
        @SerializedName("SEARCH_TYPE")
        public int searchType;
        @SerializedName("theater_id")
        public String theaterId;
        @SerializedName("actors")
        public List<String> starNames;
        @SerializedName("theater_name")
        public String theaterName;
        
        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }
        
        /**
         * 是否朋友
         */
        public boolean isFriend() {
            return RecordHelper.isFriend(star_id,role_id, name);
        }
        
        public boolean isCreate() {
            return RecordHelper.isCreate(star_id);
        }
        
        /**
         * isRole, isDDAI and isDefault all make the same RecordHelper.isDaoDao call, so they
         * always agree for a given star_id.
         */
        public boolean isRole() {
            return RecordHelper.isDaoDao(star_id);
        }
        
        public boolean isDDAI() {
            return RecordHelper.isDaoDao(star_id);
        }
        
        public boolean isDefault() {
            return RecordHelper.isDaoDao(star_id);
        }
        
        /**
         * searchType is filled from the JSON key SEARCH_TYPE. Only 1 counts, so the 0 of an unset
         * field means not a theater.
         */
        public boolean isTheater() {
            return searchType == 1;
        }
        
        /**
         * Appends two spaces after every name, including the last one: ["A","B"] gives "A  B  ". A
         * null or empty list gives an empty string, never null.
         */
        public String getTheaterStarNames() {
            if (starNames != null && starNames.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String star : starNames) {
                    stringBuilder.append(star).append("  ");
                    
                }
                return stringBuilder.toString();
            }
            return "";
        }
        
        public boolean isInChat() {
            return RecordHelper.isInChat(star_id,role_id, name);
        }
    }
    
    
    /**
     * Serializable holder for a star's head image, two ids and a name. It has no logic, and
     * ListEntity does not refer to it.
     */
    public static class Character implements Serializable {
        private static final long serialVersionUID = -5752313771312601758L;
        public String headImage;
        public int star_id;
        public int star_created_id;
        public String star_name;
    }
}
