/*
 * Reads and writes chat log rows through the greenDAO ChatLogDao of one DaoSession, which is taken
 * from DatabaseManager when the repository is built. Every database query here filters on a user
 * id, either UserSession.getUserId() or a passed id, and most also pin show_page to 1, 2 or 3.
 * Many add dtime=0 and a blacklist that is null or 0, so rows that markChatLogsDeleted stamps with
 * a dtime drop out of those reads. Several methods check UserSession.isLoggedIn() first and, when
 * logged out, read or rewrite a JSON list kept in the "global" SpUtils store under
 * "log_out_chatlog" instead of the database. Many writes and deletes are wrapped in
 * Observable.create, so their work runs only on subscription, on whatever thread subscribes.
 */
package com.veltenor.note.helper;

import android.database.Cursor;
import android.util.Log;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.manager.greendao.ChatLogDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class ChatLogRepository {
    /**
     * Shared by every method; all DAO access and the greenDAO identity cache go through this one
     * session.
     */
    private DaoSession daoSession;

    public ChatLogRepository() {
        // The session is fetched once here, so a repository keeps working on the session that
        // DatabaseManager held at construction time.
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * 查询该 uuid 下的所有chatlog
     *
     * @param uuid
     * @return
     */
    public List<ChatLog> findChatLogsByUuid(String uuid) {
        // The conditions inside where are ANDed together, and the whereOr group is ANDed with them
        // as a whole. The result is live, unpicked show_page 3 rows for this theater_id and the
        // current user, in no guaranteed order.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.theaterId.eq(uuid),
                        ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.dtime.eq(0),

                        ChatLogDao.Properties.isPicked.eq(0))
                //不在黑名单，或黑名单为空
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .build().list();
    }

    /**
     * The user's chat log with this id (chat_uuid), or null.
     */
    public ChatLog getChatLog(int userId, long chatUuid) {
        // greenDAO's unique returns null when nothing matches and throws if more than one row
        // matches, so user_id plus chat_uuid must identify at most one row.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(userId), ChatLogDao.Properties.chatUuid.eq(chatUuid))
                .build().unique();
    }

    /**
     * 查询chat log    ,按时间正序
     *
     * @param theaterid
     * @return
     */
    public ChatLog findFirstChatLogById(int theaterid) {
        // Sorted by create_time ascending, so element 0 is the earliest live, unpicked show_page 3
        // row of the theater. Unlike findChatLogsByUuid, this query does not filter on blacklist.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.theaterId.eq(theaterid),
                        ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.isPicked.eq(0),
                        ChatLogDao.Properties.dtime.eq(0))
                .orderAsc(ChatLogDao.Properties.createTime)
                .build().list();

        // An empty result gives null rather than an exception from get(0).
        if (chatLogList == null || chatLogList.size() == 0) return null;
        return chatLogList.get(0);

    }


    /**
     * 查询去重后的第一条chat log    ,按时间逆序
     *
     * @param theaterid
     * @return
     */
    public ChatLog findFirstUniqueChatLog(String theaterid) {
        // distinct makes SQL drop identical rows. Ordering by create_time descending puts the
        // newest row first.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder().distinct()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.theaterId.eq(theaterid),
                        ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.isPicked.eq(0),
                        ChatLogDao.Properties.dtime.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .orderDesc(ChatLogDao.Properties.createTime)
                .build().list();
        List<ChatLog> uniqueList = new ArrayList();
        // contains goes through ChatLog.equals, so duplicates are judged by that type's equality.
        // The first query row is always kept, because the list is empty when it is checked.
        for (ChatLog chatLog : chatLogList) {
            if (!uniqueList.contains(chatLog)) {
                uniqueList.add(chatLog);
            }
        }
        // Because the first row is always kept, the result is the newest matching row, or null
        // when the query found none.
        if (uniqueList.size() == 0) return null;
        return uniqueList.get(0);
    }

    /**
     * 原生条件查询 chatlog
     *
     * @param uid           用户id
     * @param curCreateTime 只查询 create_time 小于该值的记录
     * @param rangeSize     一次查询的条数 (limit)
     * @param topicType     show_page
     * @return
     */
    public List<ChatLog> rawQueryChatLogs(int uid, long curCreateTime, int rangeSize, int topicType) {
        // The arguments must stay in the order of the placeholders: user_id, show_page,
        // create_time, limit. They are bound as strings, and SQLite converts the LIMIT text to an
        // integer. The newest rows below create_time are kept.
        return daoSession.getChatLogDao().queryRaw(" where user_id=? and show_page=? and create_time<? and dtime=0 and (blacklist=0 or blacklist is null) "
                + " order by create_time desc limit ?", String.valueOf(uid), String.valueOf(topicType), String.valueOf(curCreateTime), String.valueOf(rangeSize));
    }

    public long getMaxCreateTime(int userid) {
        // Uses raw SQL on robot_chat_log, with the user id written straight into the text. Covers
        // only live show_page 1 rows.
        String sql = "select max(create_time) as max_create_time from robot_chat_log where user_id=" + userid +
                " and dtime=0 and show_page=1";
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        long max = 0;
        // MAX without GROUP BY yields exactly one row, so the loop runs once. max stays 0 only if
        // the cursor has no row at all.
        while (c.moveToNext()) {
            max = c.getLong(c.getColumnIndex("max_create_time"));
        }
        // Closed only after the read; the cursor holds database resources until then.
        c.close();
        return max;
    }

    public long getLatestCreateTime(int userid) {
        // Runs the same SQL and reading as getMaxCreateTime, so the two return the same value for
        // the same user.
        String sql = "select max(create_time) as max_create_time from robot_chat_log where user_id=" + userid +
                " and dtime=0 and show_page=1";
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        long max = 0;
        while (c.moveToNext()) {
            max = c.getLong(c.getColumnIndex("max_create_time"));
        }
        c.close();
        return max;
    }

    public long getMinCreateTimeByStar(long userStarAutokid) {
        // Takes the user from UserSession, not from a parameter, and limits rows to show_page 2
        // and one user_star_autokid. The result is the oldest create_time, for example as a lower
        // bound when paging back through that conversation.
        String sql = "select min(create_time) as min_create_time from robot_chat_log where user_id=" + UserSession.getUserId() +
                " and show_page=2 and user_star_autokid=" + userStarAutokid + " and dtime=0";
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        long min = 0;
        while (c.moveToNext()) {
            min = c.getLong(c.getColumnIndex("min_create_time"));
        }
        c.close();
        return min;
    }

    public long getMinCreateTime(int userid) {
        // Counterpart of getMaxCreateTime for the oldest live show_page 1 row of the given user.
        String sql = "select min(create_time) as min_create_time from robot_chat_log where user_id=" + userid +
                " and dtime=0 and show_page=1";
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        long min = 0;
        while (c.moveToNext()) {
            min = c.getLong(c.getColumnIndex("min_create_time"));
        }
        c.close();
        return min;
    }

    public long getMinCreateTimeByTheater(int theaterId) {
        // The oldest live show_page 3 create_time for one theater of the current user. Unlike the
        // builder queries, blacklist is not checked.
        String sql = "select min(create_time) as min_create_time from robot_chat_log where user_id=" + UserSession.getUserId() +
                " and show_page=3 and theater_id=" + theaterId + " and dtime=0";
        Cursor c = daoSession.getDatabase().rawQuery(sql, null);
        long min = 0;
        while (c.moveToNext()) {
            min = c.getLong(c.getColumnIndex("min_create_time"));
        }
        c.close();
        return min;
    }

    /**
     * 查询最后一条chatLog  ,按时间逆序
     *
     * @param batch
     * @return
     */
    public ChatLog findFirstChatLogByBatch(String batch) {
        // The batch string is matched against user_star_autokid, not batch_id. With create_time
        // descending, element 0 is the newest live, non-blacklisted show_page 2 row.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.userStarAutokid.eq(batch),
                        ChatLogDao.Properties.showPage.eq(2),
                        ChatLogDao.Properties.dtime.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .orderDesc(ChatLogDao.Properties.createTime)
                .build().list();
        // An empty list returns null.
        if (chatLogList.size() > 0) return chatLogList.get(0);
        return null;
    }

    /**
     * 查询最后一条chatLog  ,按时间逆序
     *
     * @param uuid
     * @return
     */
    public ChatLog findFirstChatLogByUuid(String uuid) {
        // The uuid is matched against theater_id. Newest first, so unlike findFirstChatLogById
        // this returns the latest row, and isPicked is not checked.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.theaterId.eq(uuid),
                        ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.dtime.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .orderDesc(ChatLogDao.Properties.createTime)
                .build().list();
        if (chatLogList.size() > 0) return chatLogList.get(0);
        return null;
    }


    /**
     * 根据 乐剧Id 查找对应的聊天数据，不存在则新建.
     */
    public ChatLog findChatLogOrNew(int theateruuid) {
        // No Dtime condition, so a row stamped as deleted can still be returned. The int argument
        // is matched against theater_id.
        List<ChatLog> list = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.theaterId.eq(theateruuid),
                        ChatLogDao.Properties.showPage.eq(3))
                .list();
        // When nothing matches, a fresh unsaved ChatLog comes back with none of the query's fields
        // filled. The caller has to set user, theater and show_page and save it; this method does
        // not.
        if (list == null || list.size() == 0) {
            return new ChatLog();
        }
        return list.get(0);
    }

    /**
     * 获取所有 status 为 6 的chatlog
     *
     * @return
     */
    public List<ChatLog> findPendingChatLogs() {
        // Live, unpicked, non-blacklisted show_page 1 rows of the current user whose target_type
        // is 6.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.showPage.eq(1),
                        ChatLogDao.Properties.dtime.eq(0),
                        ChatLogDao.Properties.targetType.eq(6),
                        ChatLogDao.Properties.isPicked.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .build().list();
    }

    /**
     * 计算所有 status 为 6 的chatlog
     *
     * @return
     */
    public long countPendingChatLogs() {
        // Must keep the same filter as findPendingChatLogs so that this count equals that list's
        // size. count runs in SQL without loading rows.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.showPage.eq(1),
                        ChatLogDao.Properties.dtime.eq(0),
                        ChatLogDao.Properties.targetType.eq(6),
                        ChatLogDao.Properties.isPicked.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .count();
    }


    /**
     * The user's live chat logs written about one bill (record_id).
     */
    public List<ChatLog> getChatLogsByRecord(int userId, String recordId) {
        // Live rows of the given user whose record_id equals recordId. show_page and blacklist are
        // not checked.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(userId), ChatLogDao.Properties.recordId.eq(recordId),
                        ChatLogDao.Properties.dtime.eq(0))
                .build().list();
    }

    /**
     * 保存全部的chatlog
     *
     * @param chatLogs
     */
    public void saveAll(List<ChatLog> chatLogs) {
        // A plain insert of the whole list in one transaction. Unlike saveChatLogList, rows whose
        // key already exists are not replaced, and an empty list is not checked for first.
        daoSession.getChatLogDao().insertInTx(chatLogs);
    }


    public Observable<Boolean> insertChatLogRx(ChatLog chatLog) {
        // Nothing is written until a subscriber subscribes. The single emitted value is
        // insertChatLog's result.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(insertChatLog(chatLog));
            }
        });
    }

    public Observable<Boolean> saveChatLogsRx(List<ChatLog> chatLogs) {
        // saveChatLogList returns nothing, so true is emitted unconditionally once it returns
        // without throwing.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                saveChatLogList(chatLogs);
                e.onNext(true);
                // Completes after the single true, so operators that wait for completion can
                // finish.
                e.onComplete();
            }
        });
    }

    public Boolean insertChatLog(ChatLog chatLog) {
        // insertOrReplace returns the SQLite row id, and a positive id is reported as success.
        return daoSession.getChatLogDao().insertOrReplace(chatLog) > 0L;
    }

    public void saveChatLogList(List<ChatLog> chatLogs) {
        // Returns early on null or empty input, so no empty transaction is opened.
        if (chatLogs == null || chatLogs.isEmpty()) {
            return;
        }
        // Rows with an existing key are overwritten, which lets markChatLogsDeleted and
        // updateLikeState write their modified entities back.
        daoSession.getChatLogDao().insertOrReplaceInTx(chatLogs);
    }


    /**
     * 查询该  chatlog对对应的doc1 是否 已经点赞
     *
     * @param chatLog
     * @return
     */
    public boolean hasLikedChatLog(ChatLog chatLog) {
        // When logged out, the argument is ignored. The answer is true if any stored logged-out
        // entry is liked.
        if (!UserSession.isLoggedIn()) {
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            if (chatLogList != null && chatLogList.size() != 0) {
                for (ChatLog chatLog1 : chatLogList) {
                    if (chatLog1.isLike()) return true;
                }
            }
            return false;
        }

        // For a logged-in user, every row of that user and batch_id is scanned, deleted or
        // blacklisted ones included. The first liked row ends the loop with true.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(chatLog.getUser_id()),
                        ChatLogDao.Properties.batchId.eq(chatLog.getBatch_id())
                )
                .orderAsc(ChatLogDao.Properties.createTime).build().list();
        if (chatLogList != null && chatLogList.size() != 0) {
            for (ChatLog chatLog1 : chatLogList) {
                if (chatLog1.isLike()) return true;
            }
        }
        return false;
    }

    /**
     * 更新该 batch 下 chatlog 的点赞状态
     *
     * @param user_id
     * @param batch_id
     * @param like
     * @param userType 写入的点赞状态
     * @return
     */
    public ChatLog updateLikeState(int user_id, String batch_id, int like, int userType) {
        if (!UserSession.isLoggedIn()) {          //未登录的ChatLog 保存在SharePreference
            //如果是未登录的用户的点赞，则只更新第一个logo
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            // parseList may give null or an empty list, and both are handled by returning null
            // below.
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            if (chatLogList != null && chatLogList.size() != 0) {
                // Only entry 0 gets the new state, and then the whole list is serialized back to
                // the same key. Returns that entry.
                ChatLog chatLog2 = chatLogList.get(0);
                chatLog2.setLike(userType);
                chatLogList.set(0, chatLog2);
                SpUtils.getSp("global").putString("log_out_chatlog", (JsonUtils.toJson(chatLogList)));
                return chatLog2;
            }
            return null;
        }
        // The like parameter is not read; userType is the value written to every row of this user
        // and batch.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(user_id),
                        ChatLogDao.Properties.batchId.eq(batch_id)
                )
                .orderAsc(ChatLogDao.Properties.createTime).build().list();
        if (chatLogList != null && chatLogList.size() != 0) {
            for (ChatLog chatLog : chatLogList) {
                chatLog.setLike(userType);
            }
            // All changed rows are written back in one insertOrReplace transaction. The earliest
            // row by create_time is returned.
            saveChatLogList(chatLogList);
            return chatLogList.get(0);
        }
        return null;

    }


    public Observable<Boolean> updateChatLogRx(ChatLog model) {
        // The login state is read when this method is called, not at subscription. A state change
        // in between still uses the branch chosen here.
        if (!UserSession.isLoggedIn()) {          //未登录的ChatLog 保存在SharePreference
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
                    List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
                    // indexOf compares with ChatLog.equals against freshly parsed objects. A null
                    // list gives -1.
                    int index = chatLogList == null ? -1 : chatLogList.indexOf(model);
                    // When the model is not in the stored list, nothing is written, but true is
                    // still emitted.
                    if (index == -1) {
                        e.onNext(true);
                        return;
                    }
                    // The matching entry is replaced and the full list rewritten to
                    // "log_out_chatlog".
                    chatLogList.set(index, model);
                    SpUtils.getSp("global").putString("log_out_chatlog", (JsonUtils.toJson(chatLogList)));
                    e.onNext(true);
                }
            });
        }

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // update matches the row by the entity's key, so model must already be stored.
                daoSession.getChatLogDao().update(model);
                e.onNext(true);
            }
        });
    }

    /**
     * 清空表中的数据
     */
    public void clearChatLogs() {
        // detachAll only drops cached ChatLog entities from the session's identity scope. Table
        // rows are not deleted by this call.
        daoSession.getChatLogDao().detachAll();
    }


    public Observable<Boolean> deleteChatLogsByUser(int userId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The two where calls are ANDed: all show_page 1 rows of this user, including
                // soft-deleted and blacklisted ones.
                List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(userId))
                        .where(ChatLogDao.Properties.showPage.eq(1))
                        .list();
                // A hard delete in one transaction. Other show_page values are kept.
                daoSession.getChatLogDao().deleteInTx(chatLogList);
                e.onNext(true);
            }
        });
    }


    /**
     * 根据batch_Id 标记chatlog的删除，并返回删除的log列表
     *
     * @param userid
     * @param batch_Id
     * @return
     */
    public List<ChatLog> markChatLogsDeleted(int userid, String batch_Id) {
        // The dtime=0 condition makes a repeated call for the same batch leave already-stamped
        // rows alone.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(userid),
                        ChatLogDao.Properties.showPage.eq(1),
                        ChatLogDao.Properties.batchId.eq(batch_Id),
                        ChatLogDao.Properties.dtime.eq(0))  //未删除的才更新
                .build().list();
        // Returns an empty list, never null, when there is nothing to mark.
        if (chatLogList == null || chatLogList.size() == 0) {
            if (chatLogList == null)
                return new ArrayList<>();
            return chatLogList;
        }
        for (ChatLog chatLog : chatLogList) {
            // The chained assignment gives mtime and dtime the same timestamp. A non-zero dtime
            // then hides the row from every query here that requires dtime=0.
            chatLog.mtime = chatLog.dtime = TimeUtils.currentTime();
        }
        // Persists the stamps; without this the change would stay only on the in-memory entities.
        saveChatLogList(chatLogList);
        return chatLogList;
    }


    public Observable<List<ChatLog>> markChatLogsDeletedRx(int userid, String batch_Id) {
        return Observable.create(new ObservableOnSubscribe<List<ChatLog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatLog>> e) throws Exception {
                // The query and the soft delete run only on subscription, and the emitted list
                // holds the rows just stamped.
                e.onNext(markChatLogsDeleted(userid, batch_Id));
            }
        });
    }

    /**
     * 根据chat_uuid 删除show_page为1的长按消息
     *
     * @param chatLog
     * @return
     */
    public Observable<Boolean> deleteLongClickLogs(ChatLog chatLog) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Hard-deletes the chatlog_long_click rows of show_page 1 that share the
                // argument's user and chat_uuid. forCurrentThread binds the query to the thread
                // running subscribe.
                List<ChatLog> logs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(chatLog.getUser_id()),
                                ChatLogDao.Properties.showPage.eq(1),
                                ChatLogDao.Properties.chatUuid.eq(chatLog.getChat_uuid()),
                                ChatLogDao.Properties.type.eq("chatlog_long_click")
                        )
                        .build().forCurrentThread().list();
                daoSession.getChatLogDao().deleteInTx(logs);
                e.onNext(true);
            }
        });
    }

    public Observable<Boolean> deleteLongClickLogsRx(ChatLog chatLog) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                // The same delete for show_page 2, where the whereOr group also takes
                // first_vote_tip rows with that chat_uuid.
                List<ChatLog> chatLogs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(chatLog.getUser_id()),
                                ChatLogDao.Properties.showPage.eq(2),
                                ChatLogDao.Properties.chatUuid.eq(chatLog.getChat_uuid()))
                        .whereOr(ChatLogDao.Properties.type.eq("chatlog_long_click"),
                                ChatLogDao.Properties.type.eq("first_vote_tip"))
                        .build().forCurrentThread().list();

                daoSession.getChatLogDao().deleteInTx(chatLogs);
                e.onNext(true);
            }
        });
    }


    public Observable<Boolean> deleteLongClickLogsOfType3(ChatLog chatLog) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The same delete for show_page 3, with only the chatlog_long_click type.
                List<ChatLog> logs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(chatLog.getUser_id()),
                                ChatLogDao.Properties.showPage.eq(3),
                                ChatLogDao.Properties.chatUuid.eq(chatLog.getChat_uuid()),
                                ChatLogDao.Properties.type.eq("chatlog_long_click")
                        )
                        .build().forCurrentThread().list();
                daoSession.getChatLogDao().deleteInTx(logs);
                e.onNext(true);
            }
        });
    }

    /**
     * 删除show_page为1的系统消息
     *
     * @return
     */
    public Observable<Boolean> deleteSystemDowntimeLogsType1() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Every system_downtime row of the current user on show_page 1 is removed, deleted
                // or not.
                List<ChatLog> chatLogs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                                ChatLogDao.Properties.showPage.eq(1),
                                ChatLogDao.Properties.type.eq("system_downtime")
                        )
                        .list();
                daoSession.getChatLogDao().deleteInTx(chatLogs);
                e.onNext(true);
            }
        });
    }

    /**
     * 删除show_page为2的系统消息
     *
     * @return
     */
    public Observable<Boolean> deleteSystemDowntimeLogsType2() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Same as the show_page 1 variant, for show_page 2.
                List<ChatLog> chatLogs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                                ChatLogDao.Properties.showPage.eq(2),
                                ChatLogDao.Properties.type.eq("system_downtime")
                        )
                        .list();
                daoSession.getChatLogDao().deleteInTx(chatLogs);
                e.onNext(true);
            }
        });
    }

    public Observable<Boolean> deleteSystemDowntimeLogsType3() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Same as the show_page 1 variant, for show_page 3.
                List<ChatLog> chatLogs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                                ChatLogDao.Properties.showPage.eq(3),
                                ChatLogDao.Properties.type.eq("system_downtime")
                        )
                        .list();
                daoSession.getChatLogDao().deleteInTx(chatLogs);
                e.onNext(true);
            }
        });
    }

    /**
     * 查询图片和gif类型的chatlog
     *
     * @return
     */
    public List<ChatLog> findImageAndGifChatLogs(int chatModel) {
        // The two whereOr groups are each ANDed: the type must be image or gif, and blacklist must
        // be null or 0. LIKE without wildcards matches the whole value, case-insensitively for
        // ASCII in SQLite.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.showPage.eq(chatModel))  //  show_page=chatModel
                .whereOr(ChatLogDao.Properties.type.like("image"), ChatLogDao.Properties.type.like("gif"))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .where(ChatLogDao.Properties.dtime.eq(0))
                .orderAsc(ChatLogDao.Properties.createTime)
                .build()
                .list();
    }

    /**
     * 获取show_page为2的图片chatlog
     *
     * @param batch
     * @return
     */
    public List<ChatLog> findImageAndGifChatLogsByUuid(String batch) {
        // The batch argument is matched against user_star_autokid. The same image/gif and
        // blacklist groups apply, with the oldest first.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()), ChatLogDao.Properties.showPage.eq(2)
                        , ChatLogDao.Properties.userStarAutokid.eq(batch))
                .whereOr(ChatLogDao.Properties.type.like("image"), ChatLogDao.Properties.type.like("gif"))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .where(ChatLogDao.Properties.dtime.eq(0))
                .orderAsc(ChatLogDao.Properties.createTime)
                .build().list();
    }


    /**
     * batch 下的未删除的全部chatlog
     *
     * @param batch
     * @return
     */
    public int countChatLogsByBatch(String batch) {
        // Counts by loading the rows and taking the list size, unlike the count() queries
        // elsewhere. blacklist and show_page are not checked.
        List<ChatLog> logs = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()), ChatLogDao.Properties.batchId.eq(batch),
                        ChatLogDao.Properties.dtime.eq(0))
                .list();

        if (logs != null)
            return logs.size();
        else
            return 0;
    }


    /**
     * 根据batch_id  查找第一条记录
     *
     * @param chatLog
     * @return
     */
    public ChatLog findFirstChatLogInBatch(ChatLog chatLog) {
        // When logged out, the argument is ignored and the first stored logged-out entry is
        // returned.
        if (!UserSession.isLoggedIn()) {
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            if (chatLogList == null || chatLogList.size() == 0) return null;
            return chatLogList.get(0);
        }
        // The earliest row by create_time of this user and batch_id, with no dtime or blacklist
        // filter.
        List<ChatLog> chatLogList = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(chatLog.getUser_id()),
                        ChatLogDao.Properties.batchId.eq(chatLog.getBatch_id())
                )
                .orderAsc(ChatLogDao.Properties.createTime).build().list();
        if (chatLogList != null && chatLogList.size() != 0) {
            return chatLogList.get(0);
        }
        return null;
    }


    /**
     * 根据用户和chat_uuid  查询ChatLog
     *
     * @param cur_user
     * @param autokid
     * @return
     */
    public ChatLog findFirstChatLogByUserUuid(int cur_user, long autokid) {
        // Unlike getChatLog, which uses unique, several matching rows do not throw here; the first
        // row SQLite returns is taken.
        List<ChatLog> chatLogs = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(cur_user),
                        ChatLogDao.Properties.chatUuid.eq(autokid)
                )
                .build().forCurrentThread().list();
        if (chatLogs == null || chatLogs.size() == 0)
            return null;
        return chatLogs.get(0);

    }

    /**
     * 统计时间范围内show_page为1的chatlog
     *
     * @param cUserId    用户Id
     * @param startCtime 开始时间
     * @param endCtime   结束时间
     */
    public long countChatLogsInRange(int cUserId, long startCtime, long endCtime) {
        // When logged out, the user and time range are ignored and the result is the size of the
        // stored list.
        if (!UserSession.isLoggedIn()) {
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            return chatLogList == null ? 0 : chatLogList.size();
        }

        long start = System.currentTimeMillis();
        // ge and le make both ends inclusive. For example, start 100 and end 200 count rows with
        // create_time 100 through 200.
        long logs = daoSession.getChatLogDao().queryBuilder().distinct()
                .where(
                        ChatLogDao.Properties.userId.eq(cUserId),
                        ChatLogDao.Properties.createTime.ge(startCtime),
                        ChatLogDao.Properties.createTime.le(endCtime),
                        ChatLogDao.Properties.showPage.eq(1)
                )
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .where(ChatLogDao.Properties.dtime.eq(0))
                .count();
        // Logs the count and the elapsed milliseconds under the tag RCID2.
        Log.d("RCID2", "chatLogs size:" + logs + "  duration:" + (System.currentTimeMillis() - start));
        return logs;
    }

    /**
     * 获取当前用户show_page为1的未删除chatlog 的个数
     *
     * @return
     */
    public long countUnsentChatLogs() {
        // Counts every live, non-blacklisted show_page 1 row of the current user.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()), ChatLogDao.Properties.dtime.eq(0),
                        ChatLogDao.Properties.showPage.eq(1))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .count();
    }

    /**
     * show_page为2的未删除chatlog 的个数
     *
     * @param batch_id
     * @return
     */
    public long countChatLogsByBatchUnsent(String batch_id) {
        // batch_id is matched against user_star_autokid on show_page 2.
        long logs = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.showPage.eq(2),
                        ChatLogDao.Properties.userStarAutokid.eq(batch_id),
                        ChatLogDao.Properties.dtime.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .count();
        return logs;

    }


    public long countChatLogsByTheater(int theater) {
        // Live, non-blacklisted show_page 3 rows of the current user for one theater_id.
        long logs = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.theaterId.eq(theater),
                        ChatLogDao.Properties.dtime.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .count();
        return logs;

    }

    /**
     * 查询时间范围内show_page为1的chatlog
     *
     * @param cUserId
     * @param startCtime
     * @param endCtime
     * @return
     */
    public List<ChatLog> listChatLogsInRange(int cUserId, long startCtime, long endCtime) {
        // When logged out, the whole stored list comes back, whatever the range, or an empty list.
        if (!UserSession.isLoggedIn()) {
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            return chatLogList == null ? new ArrayList<ChatLog>() : chatLogList;
        }

        long start = System.currentTimeMillis();
        // Same filter as countChatLogsInRange, but the rows themselves are loaded, so the two
        // agree on the number.
        List<ChatLog> logs = daoSession.getChatLogDao().queryBuilder().distinct()
                .where(
                        ChatLogDao.Properties.userId.eq(cUserId),
                        ChatLogDao.Properties.createTime.ge(startCtime),
                        ChatLogDao.Properties.createTime.le(endCtime),
                        ChatLogDao.Properties.showPage.eq(1)
                )
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .where(ChatLogDao.Properties.dtime.eq(0))
                .build().list();
        Log.d("RCID2", "chatLogs size:" + logs.size() + "  duration:" + (System.currentTimeMillis() - start));
        return logs;
    }

    /**
     * 按batch_id和theater_id查询show_page为3的chatlog
     *
     * @param batch_id
     * @param star_id
     * @return
     */
    public List<ChatLog> listChatLogsByBatchAndUuid(String batch_id, String star_id) {
        // star_id is matched against theater_id. There is no dtime or blacklist filter, so
        // soft-deleted rows are included, oldest first.
        List<ChatLog> chatlogs = daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()), ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.batchId.eq(batch_id),
                        ChatLogDao.Properties.theaterId.eq(star_id))
                .orderAsc(ChatLogDao.Properties.createTime)
                .list();

        // Callers always get a list, never null.
        if (chatlogs == null) return new ArrayList<>();
        return chatlogs;
    }

    public Observable<List<ChatLog>> listChatLogsByUuidAsync(String uuid, int size) {
        return Observable.create(new ObservableOnSubscribe<List<ChatLog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatLog>> e) throws Exception {
                // The size argument is matched against chapter_id: live, non-blacklisted show_page
                // 3 rows of that theater and chapter, oldest first.
                List<ChatLog> chatlogs = daoSession.getChatLogDao().queryBuilder()
                        .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                                ChatLogDao.Properties.theaterId.eq(uuid),
                                ChatLogDao.Properties.showPage.eq(3),
                                ChatLogDao.Properties.chapterId.eq(size))
                        .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                        .where(ChatLogDao.Properties.dtime.eq(0))
                        .orderAsc(ChatLogDao.Properties.createTime)
                        .list();
                if (chatlogs == null) {
                    e.onNext(new ArrayList<ChatLog>());
                } else {
                    e.onNext(chatlogs);
                }
            }
        });

    }

    public List<ChatLog> listDistinctChatLogsInRange(long startCtime, long endCtime, long userStarAutokid) {
        if (!UserSession.isLoggedIn()) {
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            return chatLogList == null ? new ArrayList<ChatLog>() : chatLogList;
        }
        // By position, the first argument is matched against user_star_autokid, and create_time
        // must lie between the second and third arguments, inclusive, on show_page 2.
        List<ChatLog> logs = daoSession.getChatLogDao().queryBuilder().distinct()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.userStarAutokid.eq(startCtime),
                        ChatLogDao.Properties.showPage.eq(2),
                        ChatLogDao.Properties.createTime.between(endCtime, userStarAutokid)
                )
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .where(ChatLogDao.Properties.dtime.eq(0))
                .build().list();
        // Keeps the first of each group of equal rows by ChatLog.equals, in query order, on top of
        // SQL's distinct.
        List<ChatLog> uniqueList = new ArrayList();
        for (ChatLog chatLog : logs) {
            if (!uniqueList.contains(chatLog)) {
                uniqueList.add(chatLog);
            }
        }
        return uniqueList;
    }

    public List<ChatLog> listDistinctChatLogsByTheater(int theaterid, long startCtime, long endCtime) {
        if (!UserSession.isLoggedIn()) {
            String logout_chatLog_Json_Str = SpUtils.getSp("global").getString("log_out_chatlog");
            List<ChatLog> chatLogList = JsonUtils.parseList(logout_chatLog_Json_Str, ChatLog.class);
            return chatLogList == null ? new ArrayList<ChatLog>() : chatLogList;
        }
        // Live, non-blacklisted show_page 3 rows of one theater whose create_time lies between
        // startCtime and endCtime, inclusive.
        List<ChatLog> logs = daoSession.getChatLogDao().queryBuilder()
                .distinct().where(
                        ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.theaterId.eq(theaterid),
                        ChatLogDao.Properties.showPage.eq(3),
                        ChatLogDao.Properties.createTime.between(startCtime, endCtime)
                )
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .where(ChatLogDao.Properties.dtime.eq(0))
                .build().list();

        // The same equals-based pass as listDistinctChatLogsInRange; row order follows the query,
        // which sets none.
        List<ChatLog> uniqueList = new ArrayList();
        for (ChatLog chatLog : logs) {
            if (!uniqueList.contains(chatLog)) {
                uniqueList.add(chatLog);
            }
        }
        return uniqueList;
    }

    public List<ChatLog> listChatLogsByBatchNoDelete(String batchId) {
        // batchId is matched against user_star_autokid: live, unpicked, non-blacklisted show_page
        // 2 rows in no guaranteed order.
        return daoSession.getChatLogDao().queryBuilder()
                .where(ChatLogDao.Properties.userId.eq(UserSession.getUserId()),
                        ChatLogDao.Properties.userStarAutokid.eq(batchId),
                        ChatLogDao.Properties.showPage.eq(2),
                        ChatLogDao.Properties.dtime.eq(0),
                        ChatLogDao.Properties.isPicked.eq(0))
                .whereOr(ChatLogDao.Properties.blacklist.isNull(), ChatLogDao.Properties.blacklist.eq(0))
                .build().list();
    }


}
