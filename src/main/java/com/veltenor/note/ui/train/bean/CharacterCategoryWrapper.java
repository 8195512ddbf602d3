/*
 * Pairs a title with a list of character entries, each of which maps one record of star fields
 * through plain getters and setters. The only logic is isFriend, which asks the star repository
 * from ManagerHolder about the current UserSession user. The default star is looked up by
 * DEFAULT_STAR_ID, a star_id of -200 is looked up by name among created stars, and any other
 * star_id is looked up by id. DEFAULT_STAR_ID is a mutable static shared by every instance, so
 * isDefaultStar and isFriend read whatever value it holds at the moment of the call.
 */
package com.veltenor.note.ui.train.bean;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;

import java.util.List;

public class CharacterCategoryWrapper {
    /**
     * Not final, and starts at -1. isDefaultStar compares against its current value, so
     * reassigning it changes the result for every existing entry at once.
     */
    public static int DEFAULT_STAR_ID = -1;
    public String title;
    /**
     * The entries under this title. It is null until set, so callers must check before iterating.
     */
    public List<CharacterCategoryWrapper.CharacterRecommend> list;

    /**
     * One character row. Its fields are private and reached only through the accessors below,
     * whose snake_case names match the field names.
     */
    public static class CharacterRecommend {

        /**
         * autokid is a long, while every other numeric field here is an int.
         */
        private long autokid;
        private int content_nocheck_num;
        private int content_num;
        private int creator;
        /**
         * ctime and mtime are stored as int, so a value above Integer.MAX_VALUE cannot be held.
         */
        private int ctime;
        private String headimg;
        private String name;
        private int recommend_sort;
        private int star_id;
        private int status;
        private int type;
        private int type_recommend;
        private int type_recommend_sort;
        private int firstlogin_content_num;
        private String intro;
        private String birthday;
        private int birthday_content_num;
        private int manager;
        private int last_week_active_avg;
        private int yesterday_set_num;
        private int yesterday_new_add;
        private int sex;
        private int nation;
        private int is_recommend;
        private int interaction_content_num;
        private int today_add;
        private int manager_sort;
        private int set_num;
        private int today_active;
        private int is_close;
        private int creator_type;
        private int notice_content_num;
        private int mtime;

        /**
         * is_friend is a stored number kept apart from isFriend(), which never reads it and
         * queries the repository instead.
         */
        private int is_friend;

        /**
         * True only for the sentinel star_id -200. isFriend matches such rows by name instead of
         * by id, because they all share this id.
         */
        public boolean isCreate() {
            return star_id == -200;
        }

        /**
         * Compares with the static DEFAULT_STAR_ID, which is -1 unless reassigned. If it were set
         * to -200, isCreate and isDefaultStar would both be true, and isFriend would take the
         * default branch because that branch is checked first.
         */
        public boolean isDefaultStar() {
            return star_id == DEFAULT_STAR_ID;
        }

        /**
         * 是否朋友
         */

        public boolean isFriend() {
            // The default-star branch runs first. It passes DEFAULT_STAR_ID, which equals star_id
            // here, so its result is the same as the fallback lookup below.
            if (isDefaultStar()) {
                return ManagerHolder.getStarRepository()
                        .hasStarById(DEFAULT_STAR_ID, UserSession.getUserId());
            } else if (isCreate()) {
                // Created entries share one sentinel id, so they are identified by name in the
                // repository query; the name is passed on as it is, even when null.
                return ManagerHolder.getStarRepository().hasCreatedStar(name, UserSession.getUserId());
            }
            // Any other id, for example star_id 57, becomes hasStarById(57, current user id).
            return ManagerHolder.getStarRepository().hasStarById(star_id, UserSession.getUserId());
        }

        public long getAutokid() {
            return autokid;
        }

        public void setAutokid(long autokid) {
            this.autokid = autokid;
        }

        public int getContent_nocheck_num() {
            return content_nocheck_num;
        }

        public void setContent_nocheck_num(int content_nocheck_num) {
            this.content_nocheck_num = content_nocheck_num;
        }

        public int getContent_num() {
            return content_num;
        }

        public void setContent_num(int content_num) {
            this.content_num = content_num;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        /**
         * isFriend uses the name for entries with star_id -200, so changing it changes that
         * lookup.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRecommend_sort() {
            return recommend_sort;
        }

        public void setRecommend_sort(int recommend_sort) {
            this.recommend_sort = recommend_sort;
        }

        /**
         * This is the raw id; -1 and -200 have special meaning for isDefaultStar and isCreate.
         */
        public int getStar_id() {
            return star_id;
        }

        /**
         * Changing star_id changes which branch isFriend takes on its next call.
         */
        public void setStar_id(int star_id) {
            this.star_id = star_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType_recommend() {
            return type_recommend;
        }

        public void setType_recommend(int type_recommend) {
            this.type_recommend = type_recommend;
        }

        public int getType_recommend_sort() {
            return type_recommend_sort;
        }

        public void setType_recommend_sort(int type_recommend_sort) {
            this.type_recommend_sort = type_recommend_sort;
        }

        /**
         * Returns only the stored number, which does not follow the repository answer given by
         * isFriend().
         */
        public int getIs_friend() {
            return is_friend;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public int getFirstlogin_content_num() {
            return firstlogin_content_num;
        }

        public void setFirstlogin_content_num(int firstlogin_content_num) {
            this.firstlogin_content_num = firstlogin_content_num;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getBirthday_content_num() {
            return birthday_content_num;
        }

        public void setBirthday_content_num(int birthday_content_num) {
            this.birthday_content_num = birthday_content_num;
        }

        public int getManager() {
            return manager;
        }

        public void setManager(int manager) {
            this.manager = manager;
        }

        public int getLast_week_active_avg() {
            return last_week_active_avg;
        }

        public void setLast_week_active_avg(int last_week_active_avg) {
            this.last_week_active_avg = last_week_active_avg;
        }

        public int getYesterday_set_num() {
            return yesterday_set_num;
        }

        public void setYesterday_set_num(int yesterday_set_num) {
            this.yesterday_set_num = yesterday_set_num;
        }

        public int getYesterday_new_add() {
            return yesterday_new_add;
        }

        public void setYesterday_new_add(int yesterday_new_add) {
            this.yesterday_new_add = yesterday_new_add;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getNation() {
            return nation;
        }

        public void setNation(int nation) {
            this.nation = nation;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(int is_recommend) {
            this.is_recommend = is_recommend;
        }

        public int getInteraction_content_num() {
            return interaction_content_num;
        }

        public void setInteraction_content_num(int interaction_content_num) {
            this.interaction_content_num = interaction_content_num;
        }

        public int getToday_add() {
            return today_add;
        }

        public void setToday_add(int today_add) {
            this.today_add = today_add;
        }

        public int getManager_sort() {
            return manager_sort;
        }

        public void setManager_sort(int manager_sort) {
            this.manager_sort = manager_sort;
        }

        public int getSet_num() {
            return set_num;
        }

        public void setSet_num(int set_num) {
            this.set_num = set_num;
        }

        public int getToday_active() {
            return today_active;
        }

        public void setToday_active(int today_active) {
            this.today_active = today_active;
        }

        public int getIs_close() {
            return is_close;
        }

        public void setIs_close(int is_close) {
            this.is_close = is_close;
        }

        public int getCreator_type() {
            return creator_type;
        }

        public void setCreator_type(int creator_type) {
            this.creator_type = creator_type;
        }

        public int getNotice_content_num() {
            return notice_content_num;
        }

        public void setNotice_content_num(int notice_content_num) {
            this.notice_content_num = notice_content_num;
        }

        public int getMtime() {
            return mtime;
        }

        public void setMtime(int mtime) {
            this.mtime = mtime;
        }
    }
}
