/*
 * Holds the queries over the greenDAO Interaction table, using the session taken from
 * DatabaseManager at construction. Rows are filtered by user id, by showPage, and in most reads by
 * dtime = 0. showPage 1 queries need no further key, showPage 2 queries add userStarAutokid, and
 * showPage 3 queries add theaterId. Counts, lists and the raw min/max create-time lookups share
 * these filters, so their results agree. Each Observable wrapper runs synchronous work inside
 * Observable.create and emits once without calling onComplete; exceptions thrown there reach
 * onError.
 */
package com.veltenor.note.helper;

import android.database.Cursor;
import android.util.Log;

import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.InteractionDao;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class InteractionStore {
    /**
     * Captured once in the constructor, so this store keeps that session object even if
     * DatabaseManager later builds a new one. ManagerHolder.releaseAll drops the store so a later
     * getter takes the current session.
     */
    private DaoSession daoSession;

    public InteractionStore() {
        this.daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Emits TRUE whether or not a matching row existed, because updateSynced does nothing on a
     * miss.
     */
    public Observable<Boolean> updateSyncedAsync(final int userId, final String keyValue, final int status) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                updateSynced(userId, keyValue, status);
                emitter.onNext(Boolean.TRUE);
            }
        });
        return observable;
    }

    /**
     * Matches on uuid, user and dtime = 0. unique() throws a greenDAO exception if several rows
     * match and returns null if none do, in which case nothing is written. insertOrReplace
     * rewrites the whole row with the new is_synced value.
     */
    public void updateSynced(int userId, String uuid, int status) {
        Interaction interaction = daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.uuid.eq(uuid), InteractionDao.Properties.userId.eq(userId),
                        InteractionDao.Properties.dtime.eq(0))
                .build()
                .unique();

        if (interaction != null) {
            interaction.is_synced = status;
            daoSession.getInteractionDao().insertOrReplace(interaction);
        }
    }

    /**
     * detachAll only empties the DAO's cache of loaded entities; no database rows are deleted.
     */
    public void clearAll() {
        daoSession.getInteractionDao().detachAll();
    }

    /**
     * Deletes all of the user's showPage 1 rows in one transaction, whatever their dtime, then
     * emits TRUE.
     */
    public Observable<Boolean> deleteByUserAsync(final int userId) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<Interaction> list = daoSession.getInteractionDao().queryBuilder()
                        .where(InteractionDao.Properties.userId.eq(userId))
                        .where(InteractionDao.Properties.showPage.eq(1))
                        .list();
                daoSession.getInteractionDao().deleteInTx(list);
                emitter.onNext(Boolean.TRUE);
            }
        });
        return observable;
    }

    /**
     * Same filter as updateSynced. Returns null when no row with dtime = 0 has this uuid, and
     * throws if more than one does.
     */
    public Interaction findInteraction(int userId, String targetId) {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.uuid.eq(targetId), InteractionDao.Properties.userId.eq(userId), InteractionDao.Properties.dtime.eq(0))
                .build()
                .unique();
    }

    /**
     * Both time bounds are inclusive (ge and le) and no sort order is set. For example, start 1000
     * and end 2000 include rows created at exactly 1000 or 2000.
     */
    public List<Interaction> listInRange(int userId, long startTime, long endTime) {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(userId), InteractionDao.Properties.showPage.eq(1),
                        InteractionDao.Properties.createTime.ge(startTime), InteractionDao.Properties.createTime.le(endTime), InteractionDao.Properties.dtime.eq(0))
                .build()
                .list();
    }


    /**
     * First resolves the log returned by ChatLogRepository.findFirstChatLogInBatch and returns 0
     * if there is none. It then counts TYPE_REPLY_QN rows whose targetId is that log's chat uuid
     * for that log's user. Unlike the other counts, dtime is not filtered.
     */
    public long countRepliesOfLog(ChatLog chatLog) {
        ChatLog chatLog1 = ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(chatLog);
        if (chatLog1 == null) {
            return 0;
        }
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.targetId.eq(chatLog1.getChat_uuid()), InteractionDao.Properties.type.eq(Interaction.TYPE_REPLY_QN),
                        InteractionDao.Properties.userId.eq(chatLog1.getUser_id()))
                .count();
    }


    /**
     * Same count as countRepliesOfLog, but keyed by the given log itself. A null log counts as 0.
     */
    public long countRepliesOfChat(ChatLog chatLog) {
        if (chatLog == null) {
            return 0;
        }
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.targetId.eq(chatLog.getChat_uuid()), InteractionDao.Properties.type.eq(Interaction.TYPE_REPLY_QN),
                        InteractionDao.Properties.userId.eq(chatLog.getUser_id()))
                .count();
    }

    /**
     * Uses the filter from listInRange, so the count equals the size of that list for the same
     * arguments.
     */
    public long countInRange(int userId, long startTime, long endTime) {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(userId), InteractionDao.Properties.showPage.eq(1),
                        InteractionDao.Properties.createTime.ge(startTime), InteractionDao.Properties.createTime.le(endTime), InteractionDao.Properties.dtime.eq(0))
                .count();
    }

    /**
     * Counts every showPage 1 row with dtime = 0 for the logged-in user, with no time bound.
     */
    public long countNew() {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(UserSession.getUserId()), InteractionDao.Properties.showPage.eq(1),
                        InteractionDao.Properties.dtime.eq(0))
                .count();
    }

    /**
     * The showPage 2 group is matched on the star id. Note that the user comes from UserSession,
     * not from a parameter.
     */
    public long countNewOfFriend(String starId) {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(UserSession.getUserId()),
                        InteractionDao.Properties.showPage.eq(2),
                        InteractionDao.Properties.userStarAutokid.eq(starId), InteractionDao.Properties.dtime.eq(0))
                .count();
    }

    /**
     * The showPage 3 group is matched on theaterId, for the logged-in user and dtime = 0.
     */
    public long countTheaterByName(String targetId) {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(UserSession.getUserId()),
                        InteractionDao.Properties.showPage.eq(3),
                        InteractionDao.Properties.theaterId.eq(targetId), InteractionDao.Properties.dtime.eq(0))
                .count();
    }

    /**
     * between includes both ends. The two timestamps only measure the query for the debug log
     * line.
     */
    public List<Interaction> listContactInteractions(long starId, long startAt, long endAt) {
        long d1 = System.currentTimeMillis();
        List<Interaction> list = daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(UserSession.getUserId()),
                        InteractionDao.Properties.showPage.eq(2),
                        InteractionDao.Properties.userStarAutokid.eq(starId),
                        InteractionDao.Properties.createTime.between(startAt, endAt),
                        InteractionDao.Properties.dtime.eq(0))
                .build()
                .list();
        long d2 = System.currentTimeMillis();
        long d = d2 - d1;

        Log.d("RCID3", "getInteractionOfContact size:" + list.size() + "  duration:" + d);
        return list;
    }

    /**
     * Theater counterpart of listContactInteractions, with the same inclusive time window and no
     * timing log.
     */
    public List<Interaction> listTheaterInteractions(int theaterId, long startAt, long endAt) {
        return daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.userId.eq(UserSession.getUserId()),
                        InteractionDao.Properties.showPage.eq(3),
                        InteractionDao.Properties.theaterId.eq(theaterId),
                        InteractionDao.Properties.createTime.between(startAt, endAt),
                        InteractionDao.Properties.dtime.eq(0))
                .build()
                .list();
    }

    /**
     * Sorted by createTime ascending, so subscribers receive the chapter's rows oldest first.
     */
    public Observable<List<Interaction>> observeStarInteractions(final String theaterId, final int chapter) {
        Observable<List<Interaction>> observable = Observable.create(new ObservableOnSubscribe<List<Interaction>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Interaction>> emitter) throws Exception {
                List<Interaction> list = daoSession.getInteractionDao().queryBuilder()
                        .where(InteractionDao.Properties.userId.eq(UserSession.getUserId()),
                                InteractionDao.Properties.showPage.eq(3),
                                InteractionDao.Properties.theaterId.eq(theaterId),
                                InteractionDao.Properties.chapterId.eq(chapter),
                                InteractionDao.Properties.dtime.eq(0))
                        .orderAsc(InteractionDao.Properties.createTime)
                        .build()
                        .list();
                // Guarantees subscribers never receive null, only a possibly empty list.
                if (list == null) {
                    emitter.onNext(new ArrayList<>());
                } else {
                    emitter.onNext(list);
                }
            }
        });
        return observable;
    }

    /**
     * The string is a raw WHERE clause that greenDAO appends to its own SELECT, with the four
     * values bound in order. It returns at most limit rows strictly older than createAt, newest
     * first. For example, createAt 1000 and limit 20 give the 20 latest rows with create_time
     * below 1000, and passing the oldest createTime from that page fetches the next one.
     */
    public List<Interaction> listOlderReplies(final int userId, long createAt, final int limit, final int showPage) {
        String sql = " where user_id=? and show_page=? and create_time<? and dtime=0 order by create_time desc limit ?";
        List<Interaction> list = daoSession.getInteractionDao().queryRaw(sql,
                String.valueOf(userId), String.valueOf(showPage), String.valueOf(createAt), String.valueOf(limit));
        return list;
    }

    /**
     * An aggregate without GROUP BY returns one row, and that row holds NULL when nothing matches.
     * createTime keeps its initial 0 only if the cursor yields no row at all.
     */
    public long maxCreateTime(final int userId) {
        String sql = "select max(create_time) as max_create_time from interaction_reply_record"
                + " where user_id=" + userId + " and dtime=0"
                + " and show_page=1"
                ;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        long createTime = 0;
        while (cursor.moveToNext()) {
            createTime = cursor.getLong(cursor.getColumnIndex("max_create_time"));
        }
        cursor.close();
        return createTime;
    }

    /**
     * Same shape as maxCreateTime with MIN, giving the oldest showPage 1 row that has dtime = 0.
     */
    public long minCreateTime(final int userId) {
        String sql = "select min(create_time) as min_create_time from interaction_reply_record"
                + " where user_id=" + userId + " and dtime=0"
                + " and show_page=1"
                ;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        long createTime = 0;
        while (cursor.moveToNext()) {
            createTime = cursor.getLong(cursor.getColumnIndex("min_create_time"));
        }
        cursor.close();
        return createTime;
    }

    /**
     * Oldest showPage 2 row for this star and the logged-in user. The numeric ids are written
     * straight into the SQL text.
     */
    public long minCreateTimeOfStar(long starId) {
        String sql = "select min(create_time) as min_create_time from interaction_reply_record"
                + " where user_id=" + UserSession.getUserId()
                + " and show_page=2"
                + " and user_star_autokid=" + starId
                + " and dtime=0"
                ;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        long createTime = 0;
        while (cursor.moveToNext()) {
            createTime = cursor.getLong(cursor.getColumnIndex("min_create_time"));
        }
        cursor.close();
        return createTime;
    }

    /**
     * Oldest showPage 3 row for this theater and the logged-in user.
     */
    public long minCreateTimeOfTheater(int theaterId) {
        String sql = "select min(create_time) as min_create_time from interaction_reply_record"
                + " where user_id=" + UserSession.getUserId()
                + " and show_page=3"
                + " and theater_id=" + theaterId
                + " and dtime=0"
                ;
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        long createTime = 0;
        while (cursor.moveToNext()) {
            createTime = cursor.getLong(cursor.getColumnIndex("min_create_time"));
        }
        cursor.close();
        return createTime;
    }

    /**
     * Sorted by createTime descending, so the returned row is the newest showPage 2 row for the
     * contact. Returns null when the contact has none.
     */
    public Interaction findFirstContact(String contactId) {
        QueryBuilder<Interaction> queryBuilder = daoSession.getInteractionDao().queryBuilder();
        queryBuilder.where(InteractionDao.Properties.userId.eq(UserSession.getUserId()),
                InteractionDao.Properties.userStarAutokid.eq(contactId),
                InteractionDao.Properties.showPage.eq(2),
                InteractionDao.Properties.dtime.eq(0))
                .orderDesc(InteractionDao.Properties.createTime);
        List<Interaction> list = queryBuilder.build().list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same as findFirstContact for the showPage 3 group; it returns the theater's newest row or
     * null.
     */
    public Interaction findFirstTheater(final String theaterId) {
        QueryBuilder<Interaction> queryBuilder = daoSession.getInteractionDao().queryBuilder();
        queryBuilder.where(InteractionDao.Properties.userId.eq(UserSession.getUserId()), InteractionDao.Properties.theaterId.eq(theaterId),
                InteractionDao.Properties.showPage.eq(3),
                InteractionDao.Properties.dtime.eq(0))
                .orderDesc(InteractionDao.Properties.createTime);
        List<Interaction> list = queryBuilder.build().list();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Uses plain insert in one transaction, unlike saveAll, which replaces rows whose key already
     * exists.
     */
    public void insertAll(List<Interaction> interactions) {
        daoSession.getInteractionDao().insertInTx(interactions);
    }

    public void save(Interaction interaction) {
        daoSession.getInteractionDao().insertOrReplace(interaction);
    }

    /**
     * Returns early on null or empty input, so callers may pass either without checking.
     */
    public void saveAll(List<Interaction> interactions) {
        if (interactions == null || interactions.isEmpty()) {
            return;
        }
        daoSession.getInteractionDao().insertOrReplaceInTx(interactions);
    }

    /**
     * Emits the same instance that was passed in, after it has been written.
     */
    public Observable<Interaction> saveAsync(final Interaction interaction) {
        Observable<Interaction> observable = Observable.create(new ObservableOnSubscribe<Interaction>() {
            @Override
            public void subscribe(ObservableEmitter<Interaction> emitter) throws Exception {
                save(interaction);
                emitter.onNext(interaction);
            }
        });
        return observable;
    }

    /**
     * Writes only when the row exists, the path is non-null and the path differs from the stored
     * one. TRUE is emitted in every case that does not throw.
     */
    public Observable<Boolean> updateRemarkImageAsync(final String targetId, final String path) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Interaction interaction = findInteraction(UserSession.getUserId(), targetId);
                if (interaction != null && path != null && !path.equals(interaction.getRemarkImagePath())) {
                    interaction.setRemarkImagePath(path);
                    daoSession.getInteractionDao().insertOrReplace(interaction);
                }
                emitter.onNext(Boolean.TRUE);
            }
        });
        return observable;
    }
}
