/*
 * Serializable, deprecated parameter bag describing one star and the page it was reached from. Its
 * query methods hold no logic of their own. Each passes starId, or the roleId and starName pair,
 * or key, to a RecordHelper check, so their answers depend on these public fields being filled in
 * before the call.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.ui.record.helper.RecordHelper;

import java.io.Serializable;

/**
 * 角色参数
 */
@Deprecated
public class AddUStarParam implements Serializable {
    private static final long serialVersionUID = -5067734758192791897L;

    public String starName = "";
    public int starId;
    public String key, value;
    public int is_exsit;
    public int sex;
    /**
     * 剧情的特殊属性名称
     */
    public String star_character;
    /** 0非剧场的1剧场 */
    public int isTheater;

    public AddUStarParam() {

    }

    public boolean isTheater() {
        // Any nonzero value counts as a theater, not only 1.
        return isTheater != 0;
    }

    public String startNick = "";
    public String selfNick = "", headImg = "";
    public int roleId;
    public EnterType enterType;

    /**
     * 是否可以加成角色
     */
    public boolean canAddRoleInChat() {
        return RecordHelper.canAddRoleInChat(starId);
    }

    public boolean canAddRoleInFriend() {
        return RecordHelper.canAddRoleInFriend(starId);
    }

    public boolean isCreate() {
        return RecordHelper.isCreate(starId);
    }

    /**
     * 道道AI
     */
    public boolean isDaoDao() {
        return RecordHelper.isDaoDao(starId);
    }

    /**
     * Calls the same RecordHelper.isDaoDao check as isDaoDao, so the two always return the same
     * value.
     */
    public boolean isDefaultStar() {
        return RecordHelper.isDaoDao(starId);
    }

    /**
     * 已经是朋友
     */
    public boolean isFriend() {
        // Unlike the starId-only checks above, friendship and chat membership are decided from
        // starId, roleId and starName together.
        return RecordHelper.isFriend(starId, roleId, starName);
    }

    /**
     * 已经在群
     */
    public boolean isInChat() {
        return RecordHelper.isInChat(starId, roleId, starName);
    }


    public boolean isStar() {
        // Key-based checks read key, not starId, so they need key set.
        return RecordHelper.isStar(key);
    }


    public boolean isStarCreate() {
        return RecordHelper.isStarCreate(key);
    }
}
