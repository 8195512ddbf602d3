/*
 * Holds a list of message entries for a multi-type adapter list. Each ListEntity maps its
 * content_type to an item type and parses its JSON content into a MessageText on request.
 * MessageText.getTarget then tries to read target as JSON and take its android value, and falls
 * back to the raw target string.
 */
package com.veltenor.note.ui.mine.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.library.utils.JsonUtils;

import java.util.List;

public class MessageWrapper {

    public List<ListEntity> list;

    /**
     * A non-static inner class, so each instance belongs to an enclosing MessageWrapper.
     */
    public class ListEntity implements MultiItemEntity {
        public int user_id;
        public int user_group;
        public String content;
        public String content_type;
        public long send_time;
        public int is_timed;
        public int is_unread;
        public String tag;

        /**
         * Returns null for null or empty content without parsing; otherwise returns whatever
         * JsonUtils yields for content as a MessageText.
         */
        public MessageText getNoticeText() {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            return JsonUtils.fromJson(content, MessageText.class);
        }

        @Override
        public int getItemType() {
            // Maps text to 0, text_image to 1 and text_image_link to 2; a null or unknown
            // content_type also gives 0 and shares the plain-text item type.
            if ("text".equals(content_type)) {
                //文本
                return 0;
            } else if ("text_image".equals(content_type)) {
                //文本 + 图片
                return 1;
            } else if ("text_image_link".equals(content_type)) {
                //文本 + 图片 + 链接
                return 2;
            }
            return 0;
        }
    }

    public static class MessageText {
        public String action;
        public String target;
        public String theater_id;
        public String text;
        public String imageUrl;
        public String link;
        public int height;
        public int width;
        public String highlight;

        /**
         * If target parses to a non-null Target, returns its android field, which may itself be
         * null. If parsing throws or yields null, the raw target string is returned unchanged, for
         * example a plain value that is not JSON.
         */
        public String getTarget() {
            try {
                Target t = JsonUtils.fromJson(target, Target.class);
                if (t != null) {
                    return t.android;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return target;
        }

        /**
         * Platform-keyed target holder; only the android key is read.
         */
        public static class Target  {
            public String android;

        }
    }
}
