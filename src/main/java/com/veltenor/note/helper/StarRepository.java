/*
 * Answers lookups, existence checks, counts and lists over the UStar table through one GreenDao
 * session from DatabaseManager, and also does bulk saves and a full wipe. Rows are scoped by a
 * user id, either passed in or read from UserSession. Most filters combine the key column (such as
 * "role_id", "star_id", "star_create_id" or a record id) with the value column, a groupChatKey
 * relation such as "const::friend", and the on_line and is_friend flags. Single-row lookups return
 * the first match or null, while the has and count methods turn a row count into their result.
 * findStarForChatLog and findStarByKeyOrFriend chain several lookups, and observeStars wraps
 * listStarsSql for RxJava callers.
 */
package com.veltenor.note.helper;

import android.text.TextUtils;

import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.UStarDao;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 星
 */
public class StarRepository {
    /**
     * The session is taken once, when the repository is constructed, so DatabaseManager must
     * already be set up by then; every query and write below goes through this session and shares
     * its identity cache.
     */
    private DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();

    /**
     * Looks up the current user's friend star for a person key. Only rows with the friend relation
     * match, and on_line and is_friend both appear in the filter. When several rows match, the
     * first is returned; when none match, null is returned.
     */
    private UStar findFriendStar(String key) {
        // Detaching every cached UStar makes the query below return objects loaded fresh from the
        // rows, not instances held in the session's identity scope that may carry unsaved changes.
        daoSession.getUStarDao().detachAll();
        // whereOr adds one bracketed OR clause, ANDed with the three equalities: a row with
        // on_line 0 and is_friend 1 matches, and a row with both flags 0 does not.
        List<UStar> stars = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.personKey.eq(key))
                .where(UStarDao.Properties.groupChatKey.eq("const::friend"))
                .whereOr(UStarDao.Properties.onLine.eq(1), UStarDao.Properties.isFriend.eq(1)).build()
                .list();
        return stars != null && stars.size() != 0 ? stars.get(0) : null;
    }

    /**
     * Reads the person_key of the current user's first row whose autokid and groupChatKey equal
     * the two arguments, and returns an empty string when no row matches; findStarByKeyOrFriend
     * passes the result to findFriendStar.
     */
    private String findPersonKey(String autokid, String recordName) {
        List<UStar> maps = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.autokid.eq(autokid))
                .where(UStarDao.Properties.groupChatKey.eq(recordName))
                .build().list();
        if (maps != null && maps.size() > 0) {
            return maps.get(0).getPerson_key();
        }
        return "";
    }

    /**
     * Matches type on the key column and typeId on value, for the given user within
     * "const::friend"; neither flag is checked, so inactive rows are returned too.
     */
    public UStar findFriendByTypeAndUser(String type, int typeId, int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq(type))
                .where(UStarDao.Properties.value.eq(typeId))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.groupChatKey.eq("const::friend"))
                .build().list();
        return list != null && list.size() != 0 ? list.get(0) : null;
    }

    /**
     * No relation and no flag filter apply, so this returns the first "role_id" row with this
     * value for the user, whatever its groupChatKey or activity.
     */
    public UStar findRoleStar(int role_id, int user_id) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.value.eq(role_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Works as findRoleStar, narrowed to one groupChatKey; findStarForChatLog calls it with
     * "const::friend" when the log has neither an autokid nor a reply star id.
     */
    public UStar findRoleStarByRelation(int role_id, int user_id, String relation) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.value.eq(role_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Matches on the role_id column, not on Type/value, so rows of any type can be returned.
     */
    public UStar findStarByIdAndUser(int star_id, int user_id) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.roleId.eq(star_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Does the same role_id-column lookup as findStarByIdAndUser, narrowed to one relation; it is
     * the last fallback in findStarForChatLog.
     */
    public UStar findStarByIdAndUserAndRelation(int star_id, int user_id, String relation) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.roleId.eq(star_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Rows of type "star_id" keyed by value. Compare findStarByIdAndUser, which matches the id
     * against role_id instead.
     */
    public UStar findStarById(int id, int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("star_id"))
                .where(UStarDao.Properties.value.eq(id))
                .where(UStarDao.Properties.userId.eq(userId))
                .build().list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The relation-limited variant of findStarById; findStarForChatLog calls it with a log's
     * reply_star_id.
     */
    public UStar findStarByIdAndRelation(int id, int userId, String relation) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("star_id"))
                .where(UStarDao.Properties.value.eq(id))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .build().list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public UStar findStarByKeyAndRelation(String key, String relation) {
        // An empty key or relation returns null before any query runs, so blank input gives the
        // same result as no match.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(relation)) {
            return null;
        }
        // Filters by the session user, not by a passed id; forCurrentThread gives a query instance
        // tied to the calling thread.
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.personKey.eq(key))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .build().forCurrentThread().list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The rows are ordered by ctime before the first one is taken, so which row counts as
     * latest depends on that ordering.
     */
    public UStar findLatestStar(int role_id, int user_id) {
        // orderDesc puts the largest ctime first, so with matching rows at ctime 100 and 200 the
        // row at 200 is returned.
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.roleId.eq(role_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .orderDesc(UStarDao.Properties.ctime)
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts active rows only. listStars filters on is_friend instead, so this count and that list
     * can differ in size.
     */
    public long countStars(int userId) {
        // A row with on_line 1 counts whatever its is_friend value, and groupChatKey is not
        // filtered, so rows from every relation are included.
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.onLine.eq(1))
                .count();
    }

    public List<UStar> listStars(int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(1))
                .orderAsc(UStarDao.Properties.ctime)
                .build().list();
        // A null query result becomes an empty list, so callers can iterate without a check;
        // listSortedStars runs the same query but returns the list unchanged.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The stars on line (the group chat's members, as listStarsSql gives them). The query runs
     * again on each subscription, on the subscribing thread, and emits that single list. An
     * exception thrown inside reaches the observer as an error.
     */
    public Observable<List<UStar>> observeStars(int userId) {
        return Observable.create(new ObservableOnSubscribe<List<UStar>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UStar>> emitter) throws Exception {
                List<UStar> stars = listStarsSql(userId);
                emitter.onNext(stars);
                emitter.onComplete();
            }
        });
    }

    /**
     * Only active "star_id" rows are counted, and a "star_id" row whose value is 0 adds nothing to
     * the count.
     */
    public long countStarIds(int userId) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.key.eq("star_id"))
                .where(UStarDao.Properties.value.notEq(0))
                .where(UStarDao.Properties.onLine.eq(1))
                .count();
    }

    /**
     * limit(1) keeps at most one row, so unique() cannot raise its more-than-one-result error, and
     * it returns that row or null when nothing matches.
     */
    public UStar findOneStarByCreate(String recordId, int relationType, int userId) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq(recordId))
                .where(UStarDao.Properties.value.eq(relationType))
                .where(UStarDao.Properties.userId.eq(userId))
                .whereOr(UStarDao.Properties.onLine.eq(1), UStarDao.Properties.isFriend.eq(1))
                .limit(1)
                .unique();
    }

    /**
     * Same filter as findOneStarByCreate, except that only is_friend is checked and on_line is
     * left out.
     */
    public UStar findStarByCreate(String recordId, int relationType, int userId) {
        UStar star = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq(recordId))
                .where(UStarDao.Properties.value.eq(relationType))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(1))
                .limit(1)
                .unique();
        return star;
    }

    public List<UStar> listSortedStars(int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(1))
                .orderAsc(UStarDao.Properties.ctime)
                .build().list();
        return list;
    }

    /**
     * insertOrReplace returns the SQLite row id, so a positive id reads as success; a row with the
     * same primary key is overwritten, not duplicated.
     */
    public boolean saveStar(UStar star) {
        return daoSession.getUStarDao().insertOrReplace(star) > 0;
    }

    public boolean hasStar(int user_id) {
        long count = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.userId.eq(user_id))
                .where(UStarDao.Properties.onLine.eq(1)).count();
        // The threshold is fixed: seven active "role_id" rows for the user give false, and eight
        // or more give true.
        return count >= 8;
    }

    /**
     * True when at least one active "star_id" row with this value exists for the user;
     * hasStarForRole checks is_friend instead.
     */
    public boolean hasStarById(int star_id, int user_id) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("star_id"))
                .where(UStarDao.Properties.value.eq(star_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .where(UStarDao.Properties.onLine.eq(1))
                .count() > 0;
    }

    /**
     * Matches the autokid column, not person_key, for the session user, and requires on_line 1.
     */
    public boolean hasFriendByKey(String key) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.autokid.eq(key))
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.onLine.eq(1))
                .count() > 0;
    }

    /**
     * A null or empty person returns false without querying. Counts active "star_create_id" rows
     * whose person_key equals person; hasCreatedStarOrdered makes the same check on is_friend.
     */
    public boolean hasCreatedStar(String person, int author_id) {
        if (TextUtils.isEmpty(person)) {
            return false;
        }

        long count = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(author_id))
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.personKey.eq(person))
                .where(UStarDao.Properties.onLine.eq(1))
                .count();
        return count > 0;
    }

    public boolean hasFriendWithRelation(String key, String relation) {
        // A blank key or relation returns false without a query; otherwise this is
        // findStarByKeyAndRelation with on_line 1 added, reduced to whether any row exists.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(relation)) {
            return false;
        }
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.personKey.eq(key))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.onLine.eq(1))
                .build().forCurrentThread().list();
        return list != null && list.size() > 0;
    }

    /**
     * user_id is compared with the value column, while the user column is fixed to the session
     * user: recordId "r1" with user_id 9 looks for a session-user row whose key is "r1" and whose
     * value is 9.
     */
    public boolean hasRecordStar(String recordId, int user_id) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.key.eq(recordId))
                .where(UStarDao.Properties.value.eq(user_id))
                .where(UStarDao.Properties.onLine.eq(1))
                .count() > 0;
    }

    /**
     * Counts only active "role_id" rows of author_id whose value equals role_id;
     * hasRoleStarOrdered is the is_friend counterpart.
     */
    public boolean hasRoleStar(int role_id, int author_id) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(author_id))
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.value.eq(role_id))
                .where(UStarDao.Properties.onLine.eq(1))
                .count()
                > 0;
    }

    /**
     * The is_friend counterpart of hasStarById: the same "star_id" match, with is_friend 1 in
     * place of on_line 1.
     */
    public boolean hasStarForRole(int star_id, int user_id) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("star_id"))
                .where(UStarDao.Properties.value.eq(star_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .where(UStarDao.Properties.isFriend.eq(1))
                .count() > 0;
    }

    public boolean hasCreatedStarOrdered(String person, int author_id) {
        if (TextUtils.isEmpty(person)) {
            return false;
        }

        long count = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(author_id))
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.personKey.eq(person))
                .where(UStarDao.Properties.isFriend.eq(1))
                .count();
        return count > 0;
    }

    public void saveStars(List<UStar> stars) {
        // A null or empty list returns before touching the database; otherwise insertOrReplaceInTx
        // writes all rows in one transaction, so a failure partway through leaves none of them
        // written.
        if (stars == null || stars.size() == 0) {
            return;
        }
        daoSession.getUStarDao().insertOrReplaceInTx(stars);
    }

    /**
     * Works as hasRecordStar, but the row must have is_friend 1 instead of on_line 1.
     */
    public boolean hasStarOrder(String recordId, int user_id) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.key.eq(recordId))
                .where(UStarDao.Properties.value.eq(user_id))
                .where(UStarDao.Properties.isFriend.eq(1)).count() > 0;
    }

    /**
     * deleteAll empties the whole table, including every user's rows, not only the session user's.
     */
    public void clearStars() {
        daoSession.getUStarDao().deleteAll();
    }

    public boolean hasRoleStarOrdered(int role_id, int author_id) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(author_id))
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.value.eq(role_id))
                .where(UStarDao.Properties.isFriend.eq(1))
                .count()
                > 0;
    }

    /**
     * Returns the first marked "star_create_id" row for this person. findCreatedStarByRecord is
     * the same lookup on on_line.
     */
    public UStar findCreatedStar(String person, int author_id) {
        // A null or empty person returns null without a query.
        if (TextUtils.isEmpty(person)) {
            return null;
        }

        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(author_id))
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.personKey.eq(person))
                .where(UStarDao.Properties.isFriend.eq(1))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Matches the autokid column against recordName for the session user and requires is_friend 1.
     */
    public boolean hasFriendOrdered(String recordName) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.autokid.eq(recordName))
                .where(UStarDao.Properties.isFriend.eq(1))
                .count()
                > 0;
    }

    public UStar findCreatedStarByRecord(String person, int author_id) {
        if (TextUtils.isEmpty(person)) {
            return null;
        }

        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(author_id))
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.personKey.eq(person))
                .where(UStarDao.Properties.onLine.eq(1))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * text is wrapped in % on both sides; a null text becomes "%null%" through string
     * concatenation. The user id, the is_friend/on_line pair and the name pattern all go into
     * one call.
     */
    public List<UStar> searchStars(int userId, String text) {
        QueryBuilder<UStar> builder = daoSession.getUStarDao().queryBuilder();
        // The three conditions passed to one where call are ANDed, and builder.or groups the flag
        // pair, giving userId = ? AND (is_friend = 1 OR on_line = 1) AND star_name LIKE ?;
        // distinct drops identical result rows.
        List<UStar> list = builder
                .where(UStarDao.Properties.userId.eq(userId),
                        builder.or(UStarDao.Properties.isFriend.eq(1), UStarDao.Properties.onLine.eq(1)),
                        UStarDao.Properties.starName.like("%" + text + "%"))
                .orderDesc(UStarDao.Properties.ctime)
                .distinct()
                .build().list();
        return list;
    }

    public List<UStar> listFriends() {
        // Returns the session user's active rows in the "const::friend" relation, oldest ctime
        // first; a null result becomes an empty list.
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.onLine.eq(1))
                .where(UStarDao.Properties.groupChatKey.eq("const::friend"))
                .orderAsc(UStarDao.Properties.ctime).build().list();
        return list == null ? new ArrayList<>() : list;
    }

    public UStar findStarByKeyOrFriend(String key, String relation) {
        // Takes three steps: it maps the autokid and relation to a person_key, looks for a friend
        // star with that person_key, and only when that finds nothing falls back to the autokid
        // lookup within the same relation, which checks neither flag.
        String name = findPersonKey(key, relation);
        UStar star = findFriendStar(name);
        return star == null ? findFriendStarByKeyAndRelation(key, relation) : star;
    }

    /**
     * Only active rows with is_friend 0, the complement of the marked lists above.
     */
    public List<UStar> listNormalStars(int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(0))
                .where(UStarDao.Properties.onLine.eq(1))
                .orderDesc(UStarDao.Properties.ctime)
                .build().list();
        // Never null: a null query result becomes an empty list, as in listStars.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * userId is an int, so concatenation can put only digits and an optional minus sign into the
     * SQL. "desc" applies to ctime alone; is_friend sorts ascending by SQL default, so rows
     * with 0 come before rows with 1.
     */
    public List<UStar> listStarsSql(int userId) {
        // For userId 42 the fragment reads " where <user column>=42 and <on_line column>=1 order
        // by <is_friend column>,<ctime column> desc", with the real column names taken from
        // Properties.
        String where = " where " + UStarDao.Properties.userId.name + "=" + userId + " and " + UStarDao.Properties.onLine.name + "=" + 1
                + " order by " + UStarDao.Properties.isFriend.name + "," + UStarDao.Properties.ctime.name + " desc";
        // queryRaw appends the fragment to the DAO's own SELECT over all columns; null means no
        // bound arguments, since the fragment carries its values inline.
        return daoSession.getUStarDao().queryRaw(where, null);
    }

    public UStar findStarByCreateAndList(String createId, String relation, List<String> keys) {
        // A null or empty keys list returns null without a query.
        if (keys == null || keys.size() == 0) {
            return null;
        }
        // person_key must both be in keys and equal createId, so a row can match only when
        // createId is one of the keys: createId "a" with keys ["a","b"] can match, but with keys
        // ["b"] it cannot.
        List<UStar> stars = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .where(UStarDao.Properties.personKey.in(keys))
                .where(UStarDao.Properties.personKey.eq(createId))
                .build().list();
        return stars == null || stars.size() == 0 ? null : stars.get(0);
    }


    /**
     * Only "star_create_id" rows are considered; the first row after ordering by ctime is
     * returned, or null if there is none.
     */
    public UStar findLatestCreatedStar(int star_id, int user_id) {
        List<UStar> list;
        // The id is matched against the role_id column, not value, and the newest ctime comes
        // first, so of two matches at ctime 100 and 200 the row at 200 is returned.
        list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.roleId.eq(star_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .orderDesc(UStarDao.Properties.ctime)
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public UStar findLatestCreatedStarByRelation(int star_id, int user_id, String relation) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("star_create_id"))
                .where(UStarDao.Properties.roleId.eq(star_id))
                .where(UStarDao.Properties.userId.eq(user_id))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .orderDesc(UStarDao.Properties.ctime)
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts is_friend "role_id" rows whose value is neither 7 nor 8: a user whose rows have
     * values 1, 7 and 8 gets 1.
     */
    public long countRoleStarsInRange(int userId) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.value.notIn(7, 8))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(1))
                .orderAsc(UStarDao.Properties.ctime).count();
    }

    /**
     * Applies the same value exclusion as countRoleStarsInRange, but requires on_line 1 instead of
     * is_friend 1.
     */
    public long countRoleStarsWithRecord(int userId) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.value.notIn(7, 8))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.onLine.eq(1))
                .count();
    }

    public List<UStar> listRoleStars(int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(1))
                .orderAsc(UStarDao.Properties.ctime).build().list();
        // Never null; listRoleStarsRecorded is the on_line counterpart.
        return list == null ? new ArrayList<>() : list;
    }

    public List<UStar> listRoleStarsRecorded(int userId) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.key.eq("role_id"))
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.onLine.eq(1))
                .orderAsc(UStarDao.Properties.ctime).build().list();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Autokid lookup for an explicit user, with is_friend and on_line both in the filter.
     * findFriendStarByKeyAndRelation instead fixes the user to UserSession and filters by
     * relation.
     */
    public UStar findStarByKeyAndUser(String key, int user_id) {
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.autokid.eq(key))
                .where(UStarDao.Properties.userId.eq(user_id))
                .whereOr(UStarDao.Properties.isFriend.eq(1), UStarDao.Properties.onLine.eq(1))
                .build()
                .list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Uses the same filter as listSortedFriends, ordered oldest ctime first instead of newest.
     */
    public List<UStar> listStarsSorted(int userId) {
        QueryBuilder<UStar> builder = daoSession.getUStarDao().queryBuilder();
        List<UStar> list = builder
                .where(UStarDao.Properties.userId.eq(userId),
                        builder.or(UStarDao.Properties.isFriend.eq(1), UStarDao.Properties.onLine.eq(1)))
                .orderAsc(UStarDao.Properties.ctime)
                .distinct()
                .build().list();
        return list;
    }

    /**
     * Counts what listStarsSorted would return for the same user, flag pair and distinct setting.
     */
    public long countSortedStars(int userId) {
        QueryBuilder<UStar> builder = daoSession.getUStarDao().queryBuilder();
        long count = builder
                .where(UStarDao.Properties.userId.eq(userId),
                        builder.or(UStarDao.Properties.isFriend.eq(1), UStarDao.Properties.onLine.eq(1)))
                .orderAsc(UStarDao.Properties.ctime)
                .distinct()
                .count();
        return count;
    }

    /**
     * conditionBuilder only builds the on_line/is_friend pair; the count itself runs on a
     * second, separate builder.
     */
    public long countStarsRanked(int userId) {
        QueryBuilder<UStar> conditionBuilder = daoSession.getUStarDao().queryBuilder();
        // Counts "star_id" rows with a nonzero value that are active or marked; unlike
        // countStarIds, rows with only is_friend 1 are counted here too.
        long count = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.key.eq("star_id"))
                .where(UStarDao.Properties.value.notEq(0))
                .where(conditionBuilder.or(UStarDao.Properties.onLine.eq(1), UStarDao.Properties.isFriend.eq(1)))
                .distinct()
                .count();
        return count;
    }

    /**
     * Returns distinct rows, newest ctime first; searchStars uses the same filter plus a name
     * pattern.
     */
    public List<UStar> listSortedFriends(int userId) {
        QueryBuilder<UStar> builder = daoSession.getUStarDao().queryBuilder();
        List<UStar> list = builder
                .where(UStarDao.Properties.userId.eq(userId),
                        builder.or(UStarDao.Properties.isFriend.eq(1), UStarDao.Properties.onLine.eq(1)))
                .orderDesc(UStarDao.Properties.ctime)
                .distinct()
                .build().list();
        return list;
    }

    /**
     * Counts is_friend rows in every relation and of every key type, inactive ones included.
     */
    public long getFriendCount(int userId) {
        return daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(userId))
                .where(UStarDao.Properties.isFriend.eq(1))
                .count();
    }

    /**
     * Results are ordered by Position, not by ctime like the other lists.
     */
    public List<UStar> listStarsByKeys(List<String> keys, String relation) {
        // Detaching first makes the list hold objects loaded fresh, not cached instances, as in
        // findFriendStar.
        daoSession.getUStarDao().detachAll();
        // The keys are matched against autokid for the session user, within one relation.
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.autokid.in(keys))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .orderDesc(UStarDao.Properties.ctime)
                .build().list();
        return list == null ? new ArrayList<>() : list;
    }

    public UStar findFriendStarByKey(String key, int userId) {
        // The query always uses the session user from UserSession and the "const::friend"
        // relation.
        return findFriendStarByKeyAndRelation(key, "const::friend");
    }

    public UStar findFriendStarByKeyAndRelation(String key, String relation) {
        // No flag filter applies, so inactive and unmarked rows can be returned.
        List<UStar> list = daoSession.getUStarDao().queryBuilder()
                .where(UStarDao.Properties.autokid.eq(key))
                .where(UStarDao.Properties.userId.eq(UserSession.getUserId()))
                .where(UStarDao.Properties.groupChatKey.eq(relation))
                .build().forCurrentThread().list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public UStar findStarForChatLog(ChatLog record) {
        UStar star;
        if (record.isTheaterGroupChat()) {

        }
        // An autokid that is empty or "0" counts as absent: a log with autokid "0" and
        // reply_star_id 5 goes to the star_id lookup, and a log with neither set goes to the role
        // lookup.
        if (!TextUtils.isEmpty(record.getUser_star_autokid()) && !TextUtils.equals("0", record.getUser_star_autokid())) {
            star = findFriendStarByKeyAndRelation(record.getUser_star_autokid(), "const::friend");
        } else if (record.getReply_star_id() != 0) {
            star = findStarByIdAndRelation(record.getReply_star_id(), record.user_id, "const::friend");
        } else {
            star = findRoleStarByRelation(record.getRole_id(), record.user_id, "const::friend");
        }
        // The fallbacks run only while nothing has been found: first the latest created star for
        // the role id, then the role_id-column lookup.
        if (star == null) {
            star = findLatestCreatedStarByRelation(record.getRole_id(), record.user_id, "const::friend");
        }
        if (star == null) {
            star = findStarByIdAndUserAndRelation(record.getRole_id(), record.user_id, "const::friend");
        }
        return star;
    }
}
