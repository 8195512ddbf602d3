/*
 * Holds one review card as parsed fields plus nested beans for each part of the corpus.
 * getItemType hands the card's type to a multi-type list adapter, so the view used for a card
 * follows that field. Every nested bean except ImageInfoBean overrides equals and hashCode over
 * all of its fields, using Objects.equals so null strings are handled. Two lists of such beans are
 * therefore equal when their items match in order.
 */
package com.veltenor.note.ui.train.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.ui.mine.bean.MessageDetail;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One review card (a mission of /api/user/audit/mission/get): another user's corpus with its text, extra items,
 * stars, category, roles and topic emoji. The nested beans compare by value, so an edited card can be told
 * from the one the server sent.
 */
public class ReviewRecord implements Serializable, MultiItemEntity {

    public ContentBean content;
    public List<ContentPlusBean> contentPlus;
    public List<StarBean> star;
    public CategoryBean category;
    public List<RoleBean> role;
    public String keywords;
    public int audit_choose;
    public int type;
    public int missionType;
    public String ruleType;
    public List<MessageDetail.EmojiBean> emoji;
    public String remark;
    public int is_modify;
    public int mission_id;
    public long mtime;
    public int rule_id;
    public ImageInfoBean mainImageInfo;
    /**
     * Image edit state for the extra items, looked up by an integer key.
     */
    public Map<Integer, ImageInfoBean> plusImageInfo;
    /**
     * Private with only a getter, so code outside this class reads it but cannot set it.
     */
    private String audit_reject_reason_id;

    @Override
    public int getItemType() {
        return type;
    }

    public String getAudit_reject_reason_id() {
        return audit_reject_reason_id;
    }

    public static class ContentBean implements Serializable {
        public String type;
        public String content;
        public int content_id;
        public int check_status;

        /**
         * A null type returns false, since equals is called on the literal.
         */
        public boolean isImageOrGif() {
            return "image".equals(type) || "gif".equals(type);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ContentBean)) return false;
            ContentBean that = (ContentBean) o;
            // Every field takes part: the same content with a changed check_status counts as
            // different.
            return content_id == that.content_id && check_status == that.check_status
                    && Objects.equals(type, that.type) && Objects.equals(content, that.content);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, so equal beans always hash alike.
            return Objects.hash(type, content, content_id, check_status);
        }
    }

    public static class ContentPlusBean implements Serializable {
        public String type;
        public String content;
        public int plus_id;

        /**
         * Only "audio"; image and gif are checked by isImageOrGif.
         */
        public boolean isAudio() {
            return "audio".equals(type);
        }

        public boolean isImageOrGif() {
            return "image".equals(type) || "gif".equals(type);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ContentPlusBean)) return false;
            ContentPlusBean that = (ContentPlusBean) o;
            // Id, type and content must all match; two items with the same text but different
            // plus_id differ.
            return plus_id == that.plus_id && Objects.equals(type, that.type) && Objects.equals(content, that.content);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, content, plus_id);
        }
    }

    public static class StarBean implements Serializable {
        public int star_id;
        public String star_name;
        public String head_img;
        public int check;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StarBean)) return false;
            StarBean that = (StarBean) o;
            // For example, two beans for star 7 with check 0 and check 1 are unequal, even though
            // name and head image match.
            return star_id == that.star_id && check == that.check
                    && Objects.equals(star_name, that.star_name) && Objects.equals(head_img, that.head_img);
        }

        @Override
        public int hashCode() {
            return Objects.hash(star_id, star_name, head_img, check);
        }
    }

    public static class CategoryBean implements Serializable {
        public int cate_id;
        public String cate_name;
        public int income;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CategoryBean)) return false;
            CategoryBean that = (CategoryBean) o;
            // income is compared too, so a category with the same id and name but a different
            // income counts as changed.
            return cate_id == that.cate_id && income == that.income && Objects.equals(cate_name, that.cate_name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cate_id, cate_name, income);
        }
    }

    public static class RoleBean implements Serializable {
        public int role_id;
        public String role_name;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RoleBean)) return false;
            RoleBean that = (RoleBean) o;
            // Compares id and name, so a renamed role with the same id is a change.
            return role_id == that.role_id && Objects.equals(role_name, that.role_name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(role_id, role_name);
        }
    }

    /**
     * The edit state of one image of the card: what was done to it and its author names before and after.
     */
    public static class ImageInfoBean implements Serializable {
        /**
         * Has no equals override, so two of these are equal only when they are the same object.
         */
        public String operate;
        public String old_url;
        public String editCopyright;
        public String orgCopyright;
        public String uploaderNick;
        public String creatorHeadImage;
    }
}
