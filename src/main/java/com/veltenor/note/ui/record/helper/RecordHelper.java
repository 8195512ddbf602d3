package com.veltenor.note.ui.record.helper;

import android.text.TextUtils;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;

import java.util.List;

/**
 * How a star stands to the signed-in user. Its kind comes from its key ("star_id", "role_id" or
 * "star_create_id") or from its star id, where a role (the default star) has
 * HotCharactersWrapper.DEFAULT_ID and a star still to be created has CREATE_ID. Friend (is_friend)
 * and record-chat (on_line) membership come from the user's stars kept on the device. One role
 * star may be in the record chat, and one among the friends.
 */
public class RecordHelper {

    public static int getStarId(UStar star) {
        if (UStar.KEY_ROLE.equals(star.getKey())) {
            return HotCharactersWrapper.DEFAULT_ID;
        }
        if (UStar.KEY_CREATE.equals(star.getKey())) {
            return HotCharactersWrapper.CREATE_ID;
        }
        return star.getValue();
    }

    public static boolean isStar(String key) {
        return UStar.KEY_STAR.equals(key);
    }

    public static boolean isStarCreate(String key) {
        return UStar.KEY_CREATE.equals(key);
    }

    public static boolean isRole(String key, int value) {
        return UStar.KEY_ROLE.equals(key);
    }

    public static boolean isRole(int starId) {
        return starId == HotCharactersWrapper.DEFAULT_ID;
    }

    public static boolean isDefaultStar(int starId) {
        return isRole(starId);
    }

    public static boolean isDaoDao(int starId) {
        return isRole(starId);
    }

    public static boolean isCreate(int starId) {
        return starId == HotCharactersWrapper.CREATE_ID;
    }

    /**
     * No role star is in the record chat yet.
     */
    public static boolean canInviteDDAI() {
        return !hasRole(chatStars());
    }

    /**
     * No role star is among the friends yet.
     */
    public static boolean canAddDDAIFriend() {
        return !hasRole(friendStars());
    }

    public static boolean canAddRoleInChat(int starId) {
        return !isRole(starId) || canInviteDDAI();
    }

    public static boolean canAddRoleInFriend(int starId) {
        return !isRole(starId) || canAddDDAIFriend();
    }

    public static boolean isInRecordChat(String key, int value) {
        return find(chatStars(), key, value) != null;
    }

    public static boolean contains(String key, int value) {
        return isInRecordChat(key, value);
    }

    public static boolean isInChatByKey(String key, int value) {
        return isInRecordChat(key, value);
    }

    public static boolean isContactFriend(String key, int value) {
        return find(friendStars(), key, value) != null;
    }

    public static boolean isFriendByKey(String key, int value) {
        return isContactFriend(key, value);
    }

    public static boolean isFriend(int starId, int roleId, String name) {
        return find(friendStars(), starId, roleId, name) != null;
    }

    public static boolean isInChat(int starId, int roleId, String name) {
        return find(chatStars(), starId, roleId, name) != null;
    }

    private static List<UStar> chatStars() {
        return ManagerHolder.getStarRepository().listStarsSql(UserSession.getUserId());
    }

    private static List<UStar> friendStars() {
        return ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
    }

    private static boolean hasRole(List<UStar> stars) {
        for (UStar star : stars) {
            if (star.isRole()) {
                return true;
            }
        }
        return false;
    }

    private static UStar find(List<UStar> stars, String key, int value) {
        for (UStar star : stars) {
            if (TextUtils.equals(star.getKey(), key) && star.getValue() == value) {
                return star;
            }
        }
        return null;
    }

    /**
     * A role matches by role id, a star to be created by name, any other star by star id.
     */
    private static UStar find(List<UStar> stars, int starId, int roleId, String name) {
        if (isRole(starId)) {
            return find(stars, UStar.KEY_ROLE, roleId);
        }
        if (isCreate(starId)) {
            for (UStar star : stars) {
                if (star.isCreate() && TextUtils.equals(star.getStar_name(), name)) {
                    return star;
                }
            }
            return null;
        }
        return find(stars, UStar.KEY_STAR, starId);
    }
}
