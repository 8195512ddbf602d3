package com.veltenor.note.ui.record.helper;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.StarRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a star stands for the signed-in user: friend (is_friend) and member of the bookkeeping
 * group (on_line), looked up in the local star rows. Screens name a star by id: the app's own
 * assistant (a role, "DDAI") is -1, or DEFAULT_ID in the server's lists; a star the user made is
 * 0, or CREATE_ID in those lists; any other id is a star's own.
 */
public class RecordHelper {
    public static final int DDAI_ID = -1;
    public static final int CREATE_ID = 0;
    public static final int UNKNOWN_ID = -2;

    /**
     * The id screens use for a local star row: DDAI_ID for a role, CREATE_ID for one the user made,
     * the star's own id otherwise, UNKNOWN_ID for none.
     */
    public static int getStarId(UStar star) {
        if (star == null) {
            return UNKNOWN_ID;
        } else if (star.isRole()) {
            return DDAI_ID;
        } else if (star.isCreate()) {
            return CREATE_ID;
        } else if (star.isStar()) {
            return star.getValue();
        }
        return UNKNOWN_ID;
    }

    public static boolean isDaoDao(int starId) {
        return starId == DDAI_ID || starId == HotCharactersWrapper.DEFAULT_ID;
    }

    public static boolean isCreate(int starId) {
        return starId == CREATE_ID || starId == HotCharactersWrapper.CREATE_ID;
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

    public static boolean isFriend(int starId, int roleId, String name) {
        return anyFriend(rows(starId, roleId, name));
    }

    public static boolean isInChat(int starId, int roleId, String name) {
        return anyInChat(rows(starId, roleId, name));
    }

    public static boolean isContactFriend(String key, int value) {
        return anyFriend(ManagerHolder.getStarRepository().listStarsByKeyValue(key, value));
    }

    public static boolean isInRecordChat(String key, int value) {
        return anyInChat(ManagerHolder.getStarRepository().listStarsByKeyValue(key, value));
    }

    /**
     * Whether the user has the star at all, in any relation.
     */
    public static boolean contains(String key, int value) {
        return !ManagerHolder.getStarRepository().listStarsByKeyValue(key, value).isEmpty();
    }

    /**
     * The assistant joins the group once; other stars may always be asked in.
     */
    public static boolean canInviteDDAI() {
        return ManagerHolder.getStarRepository().listRoleStarsRecorded(UserSession.getUserId()).isEmpty();
    }

    /**
     * The assistant is befriended once.
     */
    public static boolean canAddDDAIFriend() {
        for (UStar friend : ManagerHolder.getStarRepository().listStars(UserSession.getUserId())) {
            if (friend.isRole()) {
                return false;
            }
        }
        return true;
    }

    public static boolean canAddRoleInChat(int starId) {
        return !isDaoDao(starId) || canInviteDDAI();
    }

    public static boolean canAddRoleInFriend(int starId) {
        return !isDaoDao(starId) || canAddDDAIFriend();
    }

    private static List<UStar> rows(int starId, int roleId, String name) {
        StarRepository repository = ManagerHolder.getStarRepository();
        if (isDaoDao(starId)) {
            return repository.listStarsByKeyValue(UStar.KEY_ROLE, roleId);
        }
        if (isCreate(starId)) {
            List<UStar> created = new ArrayList<>();
            for (UStar star : repository.searchStars(UserSession.getUserId(), name)) {
                if (star.isCreate() && star.getStar_name() != null && star.getStar_name().equals(name)) {
                    created.add(star);
                }
            }
            return created;
        }
        return repository.listStarsByKeyValue(UStar.KEY_STAR, starId);
    }

    private static boolean anyFriend(List<UStar> stars) {
        for (UStar star : stars) {
            if (star.isFriend()) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyInChat(List<UStar> stars) {
        for (UStar star : stars) {
            if (star.isOnLine()) {
                return true;
            }
        }
        return false;
    }
}
