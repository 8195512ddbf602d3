/*
 * Groups four public lists: emoticons, their categories, skills, and IntimacyConfig unlock entries
 * in unlock_item. It has no logic.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.Emoticons;

import java.util.List;

public class EmoticonsWrapper {
    public List<Emoticons> emoji;
    public List<EmoticonsCategory> category;
    public List<UStarSKill> skill;
    public List<IntimacyConfig> unlock_item;
}
