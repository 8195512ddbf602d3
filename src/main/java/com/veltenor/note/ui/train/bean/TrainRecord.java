package com.veltenor.note.ui.train.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One training rule of the user (a row of /api/guide/rule/alltype/getlist/v2) with its replies.
 * target_type 1 is a bookkeeping rule, 2 a chat topic, 100 a word rule.
 */
public class TrainRecord implements Serializable {

    private int rule_id;
    private int target_type;
    private String title;
    private int star_id;
    private int role_id;
    private String star_name;
    private String star_img;
    private String role_name;
    private String emoji;
    private String emoji_name;
    private String cate1_name;
    private String record_keywords;
    private String keywords_string;
    private Keywords keywords;
    private List<String> english_words;
    private String rule_type_title;
    private List<StarModel> star_object;
    private List<ContentBean> content;

    public int getRule_id() {
        return rule_id;
    }

    public int getTarget_type() {
        return target_type;
    }

    public String getTitle() {
        return title;
    }

    public int getStarId() {
        return star_id;
    }

    public int getRoleId() {
        return role_id;
    }

    public String getStarName() {
        return star_name;
    }

    public String getStarImg() {
        return star_img;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getEmojiName() {
        return emoji_name;
    }

    public String getCate1_name() {
        return cate1_name;
    }

    public String getRecordKeywords() {
        return record_keywords;
    }

    public String getKeywords_string() {
        return keywords_string;
    }

    public Keywords getKeywords() {
        return keywords;
    }

    public List<String> getEnglish_words() {
        return english_words;
    }

    public String getRule_type_title() {
        return rule_type_title;
    }

    public List<StarModel> getStar_object() {
        return star_object;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * A rule not made for one of the user's own stars.
     */
    public boolean isDefaultStar() {
        return star_id == 0;
    }

    public boolean isRecord() {
        return target_type == 1;
    }

    public boolean isInteraction() {
        return target_type == 2;
    }

    public boolean isWordRule() {
        return target_type == 100;
    }

    public static class Keywords implements Serializable {
        private String keyword_fl;

        public String getKeyword_fl() {
            return keyword_fl;
        }
    }

    public static class StarModel implements Serializable {
        public int star_id;
        public String star_img;
    }

    /**
     * One reply of the rule; its extra items (image, audio, video, aside) are in plus.
     */
    public static class ContentBean implements Serializable {
        private int content_id;
        private String type;
        private String content;
        private String title;
        private int allow_delete;
        private int check_status;
        private int width;
        private int height;
        private String cover_src;
        private String length;
        private long video_size;
        private String group_id;
        private List<Plus> plus;
        private LikeOrBlackCountBean likeOrBlackCount;

        public int getContent_id() {
            return content_id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public int getAllow_delete() {
            return allow_delete;
        }

        public int getCheck_status() {
            return check_status;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getCover_src() {
            return cover_src;
        }

        public String getLength() {
            return length;
        }

        public long getVideo_size() {
            return video_size;
        }

        public String getGroup_id() {
            return group_id;
        }

        public List<Plus> getPlus() {
            return plus;
        }

        public LikeOrBlackCountBean getLikeOrBlackCountBean() {
            return likeOrBlackCount;
        }

        public boolean isText() {
            return "text".equals(type);
        }

        public boolean hasImageAddition() {
            return hasAddition("image") || hasAddition("gif");
        }

        public boolean hasAudioAddition() {
            return hasAddition("audio");
        }

        public boolean hasVideoAddition() {
            return hasAddition("video");
        }

        /**
         * The text of the aside item, or null when the reply has none.
         */
        public String getAsideContent() {
            if (plus != null) {
                for (Plus p : plus) {
                    if ("aside".equals(p.type)) return p.content;
                }
            }
            return null;
        }

        private boolean hasAddition(String kind) {
            if (plus != null) {
                for (Plus p : plus) {
                    if (kind.equals(p.type)) return true;
                }
            }
            return false;
        }

        public static class Plus implements Serializable {
            public String content;
            public int plus_id;
            public String type;
        }
    }

    public static class LikeOrBlackCountBean implements Serializable {
        public int like_count;
    }
}
