/*
 * Holds public fields that describe one entry to be added, and sorts it by targetType:
 * isInteraction tests a single code and isSpecialType tests a fixed set of codes.
 */
package com.veltenor.note.ui.train.bean;

import java.io.Serializable;
import java.util.List;

public class AddCorpus implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible when fields are edited;
     * changing it makes already serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -4717457328834028479L;
    public String emoji_name;
    public String star_name;
    public String star_img;
    public int starId;
    public int roleId;
    public int targetType;  // 目标类型: 2交互聊天
    public String who;
    public String cate_name;
    public List<String> english_words;
    public int ruleId;
    public String interactionKeywords;
    public String recordKeywords;
    public String contents_list;
    public String autokid;

    /**
     * True only when targetType is 2. Code 2 is not in isSpecialType's set, so the two checks are
     * never both true.
     */
    public boolean isInteraction() {
        return targetType == 2;
    }

    /**
     * Matches nine codes by plain equality. Any other value, including 0 from an unset field,
     * gives false.
     */
    public boolean isSpecialType() {
        return targetType == 3
                || targetType == 4
                || targetType == 6
                || targetType == 7
                || targetType == 17
                || targetType == 101
                || targetType == 102
                || targetType == 103
                || targetType == 20;
    }
}
