/*
 * Models a list of notices for a multi-type list. Each Notice's type is its adapter item type,
 * read_at tracks whether it has been read, and content holds typed parts. The has methods scan
 * content for a part of a given kind, while getAsideText and getText parse the first aside or text
 * part's JSON into a ReplyText and return its text. ContentBean declares the same type names as
 * MessageDetail separately.
 */
package com.veltenor.note.ui.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.library.utils.JsonUtils;

import java.util.List;

public class NoticeWrapper {
    
    public List<Notice> list;

    /**
     * A non-static inner class; its ContentBean and OriginalPicBean are also inner, so each one
     * belongs to an enclosing instance.
     */
    public class Notice implements MultiItemEntity {

        public int type;
        public String nick;
        public String headimage;
        public String cnt1;
        public String timeStr;
        /**
         * 0 means unread, as isUnRead checks; any nonzero value counts as read, so setReaded(0)
         * would leave the notice unread.
         */
        public int read_at;
        public int ctime;
        public OriginalPicBean sticker;
        public List<ContentBean> content;

        public int autokid;
        public int content_id;

        public int image_id;

        //类型
        @Override
        public int getItemType() {
            // Returns the raw type, so each type value in the data becomes an item type directly;
            // isLikeReply treats 0 as likes and replies.
            return type;
        }

        //赞和回复
        public boolean isLikeReply() {
            return type == 0;
        }

        //设置已读
        public void setReaded(int readTime) {
            read_at = readTime;
        }

        /**
         * Null when sticker is absent; otherwise the sticker's url, which may itself be null.
         */
        public String getOriginalPicUrl() {
            if (sticker != null) {
                return sticker.url;
            }
            return null;
        }

        public boolean isUnRead() {
            return read_at == 0;
        }

        //是否有音频
        public boolean hasAudio() {
            // Null or empty content gives false; otherwise the scan stops at the first audio part.
            if (content == null || content.size() == 0) {
                return false;
            }
            for (ContentBean bean : content) {
                if (bean.isAudio()) {
                    return true;
                }
            }
            return false;
        }

        //是否有图片
        public boolean hasImage() {
            // Same scan as hasAudio; gif parts also count, because ContentBean.isImage accepts
            // both image and gif.
            if (content == null || content.size() == 0) {
                return false;
            }
            for (ContentBean bean : content) {
                if (bean.isImage()) {
                    return true;
                }
            }
            return false;
        }

        //是否有视频
        public boolean hasVideo() {
            if (content == null || content.size() == 0) {
                return false;
            }
            for (ContentBean bean : content) {
                if (bean.isVideo()) {
                    return true;
                }
            }
            return false;
        }

        //获取旁白（text）内容
        public String getAsideText() {
            // Returns null when content is null or empty, or when it has no aside part. Only the
            // first aside part is read, and an empty string comes back when its JSON parses to
            // null.
            if (content == null || content.size() == 0) {
                return null;
            }
            for (ContentBean bean : content) {
                if (bean.isAside()) {
                    ReplyText replyText = JsonUtils.fromJson(bean.content, ReplyText.class);
                    return replyText == null ? "" : replyText.text;
                }
            }
            return null;
        }

        //获取文本（text）内容
        public String getText() {
            // Works like getAsideText but for the first text part: null means there is no text
            // part, and an empty string means the text part's JSON parsed to null.
            if (content == null || content.size() == 0) {
                return null;
            }
            for (ContentBean bean : content) {
                if (bean.isText()) {
                    ReplyText replyText = JsonUtils.fromJson(bean.content, ReplyText.class);
                    return replyText == null ? "" : replyText.text;
                }
            }
            return null;
        }

        /**
         * One part of a notice: type picks the kind and content holds JSON. Its constants match
         * MessageDetail's but are declared separately, so a change to one set does not reach the
         * other.
         */
        public class ContentBean {
            public String type;
            public String content;

            //文本
            public static final String TEXT = "text";
            //音频
            public static final String AUDIO = "audio";
            //图片
            public static final String IMAGE = "image";
            //视频
            public static final String VIDEO = "video";
            //旁白
            public static final String ASIDE = "aside";
            //表情
            public static final String GIF = "gif";

            /**
             * Each predicate calls equals on the constant, so a null type matches nothing instead
             * of throwing.
             */
            public boolean isAside() {
                return ASIDE.equals(type);
            }

            public boolean isText() {
                return TEXT.equals(type);
            }

            public boolean isAudio() {
                return AUDIO.equals(type);
            }

            /**
             * Both image and gif count as images here.
             */
            public boolean isImage() {
                return IMAGE.equals(type) || GIF.equals(type);
            }

            public boolean isVideo() {
                return VIDEO.equals(type);
            }
        }

        /**
         * Sticker image with its url, width and height.
         */
        public class OriginalPicBean {
            public String url;
            public int width;
            public int height;
        }
    }

}
