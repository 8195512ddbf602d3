/*
 * Nests review data three levels deep: two Check snapshots, one_check and check, each of which may
 * carry a ContentAfterCheck holding roles, categories, content, extra items, stars, emojis and a
 * Rule. The element types come from ReviewRecord and MessageDetail, and those types must be
 * Serializable for a filled instance of this class to serialize without a
 * NotSerializableException.
 */
package com.veltenor.note.ui.train.bean;

import com.veltenor.note.ui.mine.bean.MessageDetail;

import java.io.Serializable;
import java.util.List;

public class CheckDiffRecordDetail implements Serializable {
    private static final long serialVersionUID = 1645744169159310974L;
    /**
     * Both snapshots use the same Check type, and both are null until set.
     */
    public Check one_check;
    public Check check;
    
    public static class Check implements Serializable {
        private static final long serialVersionUID = 5787805789247192396L;
        public int choose;
        public int target_type;
        public int user_type;
        public int check_stage;
        public int content_id;
        public long ctime;
        public int id;
        public int mission_type;
        public String reason;
        /**
         * Holds the reviewed content for this snapshot and is null until set.
         */
        public ContentAfterCheck content_after_check;
    }
    
    /**
     * Its lists stay null until filled, so check them before reading sizes or iterating.
     */
    public static class ContentAfterCheck implements Serializable {
        private static final long serialVersionUID = -214123626099097525L;
        public List<ReviewRecord.RoleBean> role;
        public List<ReviewRecord.CategoryBean> cate;
        public String keywords;
        public int choose;
        public int target_type;
        public String reason;
        public long ctime;
        public ReviewRecord.ContentBean content;
        public List<ReviewRecord.ContentPlusBean> plus;
        public List<ReviewRecord.StarBean> star;
        public List<MessageDetail.EmojiBean> emoji;
        public Rule rule;
    }
    
    /**
     * rule_type, income and star_keyword are kept as strings, while rule_id is an int.
     */
    public static class Rule implements Serializable {
        private static final long serialVersionUID = 2526169548509703006L;
        public int rule_id;
        public String rule_type;
        public String income;
        public String star_keyword;
    }
}
