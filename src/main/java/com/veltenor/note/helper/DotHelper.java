package com.veltenor.note.helper;

import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.DotEntityDao;
import com.veltenor.note.ui.mine.bean.DotEntity;

import java.util.List;

import io.reactivex.Observable;

/**
 * Red dots of the mine tab's entries (table "dot_entity"), one per position, as the server last
 * sent them. A dot with style 0 shows nothing.
 */
public class DotHelper {

    /** Position of the post office (mail) entry. */
    public static final int MAIL = 8;

    private final DaoSession daoSession;

    public DotHelper() {
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * The stored dot of a position, or null.
     */
    public DotEntity getDot(int position) {
        return daoSession.getDotEntityDao().load((long) position);
    }

    /**
     * Emits the stored dot of a position; fails when there is none.
     */
    public Observable<DotEntity> observeDot(final int position) {
        return Observable.fromCallable(() -> {
            DotEntity dot = getDot(position);
            if (dot == null) {
                throw new IllegalStateException("no dot " + position);
            }
            return dot;
        });
    }

    /**
     * Emits the dots that show.
     */
    public Observable<List<DotEntity>> observeDotList() {
        return Observable.fromCallable(() -> daoSession.getDotEntityDao().queryBuilder()
                .where(DotEntityDao.Properties.style.notEq(0)).list());
    }

    public void saveDots(List<DotEntity> dots) {
        if (dots == null) {
            return;
        }
        daoSession.getDotEntityDao().insertOrReplaceInTx(dots);
    }

    public void updateDot(DotEntity dot) {
        if (dot != null) {
            daoSession.getDotEntityDao().insertOrReplace(dot);
        }
    }

    /**
     * The user has seen the entry: its dot stops showing.
     */
    public void clearDot(DotEntity dot) {
        if (dot == null) {
            return;
        }
        dot.style = 0;
        dot.count = 0;
        daoSession.getDotEntityDao().insertOrReplace(dot);
    }

    /**
     * A dot for the mail row built from the local letters; it is not stored.
     */
    public DotEntity createMailDot(long count, String desc, boolean show) {
        DotEntity dot = new DotEntity();
        dot.position = MAIL;
        dot.count = count;
        dot.desc = desc;
        dot.style = show ? 1 : 0;
        return dot;
    }
}
