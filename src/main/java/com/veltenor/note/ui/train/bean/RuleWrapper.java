package com.veltenor.note.ui.train.bean;

/**
 * Data of /api/guide/rule/alltype/getchatinfo: the training rule behind a chat line.
 */
public class RuleWrapper {

    public Rule chat_info;

    public static class Rule {
        public String star_img;
        public String star_name;
        public String emoji_name;
        public String cate1_name;
        public String match_keywords;
        public int cate1_id;
        public int income;
        public int emoji_id;
        public int star_id;
        public int role_id;

        public int getRoleId() {
            return role_id;
        }

        public int getStarId() {
            return star_id;
        }
    }
}
