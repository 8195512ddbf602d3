/*
 * Models a message detail read from JSON: target_type selects the message kind through the isX
 * predicates, and allContent holds typed content parts whose JSON strings are parsed into reply
 * objects by JsonUtils only when a getX method is called. The type-name constants at the top are
 * shared by ChildBean's predicates. The helper getters build display strings from the first entry
 * of income, star or emojiX, and return a fallback or null when that list is null or empty.
 */
package com.veltenor.note.ui.mine.bean;

import com.veltenor.note.bean.ReplyAudio;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.bean.ReplyVideo;
import com.veltenor.note.library.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessageDetail {

    //正文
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

    public String ruleTypeTitle;
    public String ruleKeywordsStr;
    /**
     * Gson fills this from the JSON key emoji rather than from the field name emojiX.
     */
    @SerializedName("emoji")
    public List<EmojiBean> emojiX;
    public int content_id;
    public int rule_id;
    /**
     * Kind code read by the isX methods: 1 record, 2 interaction, 3 birthday, 4 meeting
     * anniversary, 6 record reminder, 17 became friends, 100 word rule, 101 starting words, 102
     * right answer, 103 wrong answer; any other value matches none of them.
     */
    public int target_type;
    public List<ChildBean> allContent;
    public List<CateBean> income;
    /**
     * Starts as an empty list when the object is built through its constructor, so reading it
     * before assignment gives an empty list and not null.
     */
    public List<String> english_words = new ArrayList<>();

    public List<StarBean> star;


    //交流
    public boolean isInteraction() {
        return target_type == 2;
    }

    //记录
    public boolean isRecord() {
        return target_type == 1;
    }

    //记录提醒
    public boolean isRecordRemind() {
        return target_type == 6;
    }

    //生日当天
    public boolean isBirthday() {
        return target_type == 3;
    }

    //认识几周年
    public boolean isFirstMeet() {
        return target_type == 4;
    }

    //成为好友
    public boolean isBecameFriend() {
        return target_type == 17;
    }

    //媒体理解正确
    public boolean isAnswerRight() {
        return target_type == 102;
    }

    //媒体理解错误
    public boolean isAnswerWrong(){
        return target_type == 103;
    }

    //规则提醒
    public boolean isWordRule() {
        return target_type == 100;
    }

    //开口话题
    public boolean isStartWords() {
        return target_type == 101;
    }


    /**
     * Parses the JSON string passed in, not a field of this object, into a ReplyText; getImage and
     * getAudio below work the same way for their own types.
     */
    public ReplyText getText(String text) {
        return JsonUtils.fromJson(text, ReplyText.class);
    }

    public ReplyImage getImage(String text) {
        return JsonUtils.fromJson(text, ReplyImage.class);
    }

    public ReplyAudio getAudio(String text) {
        return JsonUtils.fromJson(text, ReplyAudio.class);
    }


    /**
     * Falls back to ruleTypeTitle when income is null or empty; otherwise it joins the first
     * category name and ruleKeywordsStr with a colon, so cate_name "A" and keywords "b,c" give
     * "A:b,c". Later income entries are ignored.
     */
    public String getRuleKeyWords() {
        if (income == null || income.size() == 0) {
            return ruleTypeTitle;
        }
        return income.get(0).cate_name + ":" + ruleKeywordsStr;
    }

    /**
     * Returns the first star's headimg, or null when star is null or empty.
     */
    public String getStarAvatar() {
        if (star == null || star.size() == 0) {
            return null;
        }
        return star.get(0).headimg;
    }

    //表情
    public String getEmojiText() {
        // Uses the same first-entry pattern as getRuleKeyWords but returns null for a null or
        // empty list; the result puts a topic label before the first emoji_name and joins it to
        // ruleKeywordsStr with a full-width comma.
        if (emojiX == null || emojiX.size() == 0) {
            return null;
        }
        return "话题：" + emojiX.get(0).emoji_name + "，" + ruleKeywordsStr;
    }

    public static class CateBean {

        public String cate_name;
    }

    /**
     * One typed part of allContent: type names one of the constants above, and content holds the
     * JSON that the matching getX method parses.
     */
    public static class ChildBean {

        //公用
        public String type;
        public String content;

        public ReplyText getText(String text) {
            return JsonUtils.fromJson(text, ReplyText.class);
        }

        public ReplyImage getImage(String text) {
            return JsonUtils.fromJson(text, ReplyImage.class);
        }

        public ReplyVideo getVideo(String text) {
            return JsonUtils.fromJson(text, ReplyVideo.class);
        }

        public ReplyAudio getAudio(String text) {
            return JsonUtils.fromJson(text, ReplyAudio.class);
        }


        /**
         * Each predicate calls equals on the constant, so a null type returns false instead of
         * throwing.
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
         * Both image and gif count as images, so a gif part takes the same path as a still image.
         */
        public boolean isImage() {
            return IMAGE.equals(type) || GIF.equals(type);
        }

        public boolean isVideo() {
            return VIDEO.equals(type);
        }
    }


    public static class StarBean {

        public String headimg;
        public String name;

    }

    /**
     * Emoji metadata that can be serialized; equality and hashing look only at emoji_id and
     * emoji_name.
     */
    public static class EmojiBean implements Serializable {

        public int effect_time;
        public int need_stamina;
        public int emoji_id;
        public String emoji_name;
        public String image_name;
        public String image_url;
        public int display;
        public String url;
        public int ctime;
        public int mtime;
        public int sort;
        public int autokid;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EmojiBean emojiBean = (EmojiBean) o;
            // Two emojis are equal when both id and name match; all other fields, such as url,
            // sort or the times, are ignored.
            return emoji_id == emojiBean.emoji_id &&
                    emoji_name.equals(emojiBean.emoji_name);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal emojis land in the same
            // bucket in hash sets and maps.
            return Objects.hash(emoji_name, emoji_id);
        }
    }
}
