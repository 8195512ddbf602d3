/*
 * Reads RecordImage rows for one user through the DaoSession taken from DatabaseManager. The query
 * can run synchronously or as an Observable that runs it at subscription.
 */
package com.veltenor.note.helper;

import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.RecordImageDao;
import com.veltenor.note.table.RecordImage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RecordImageRepository {

    private DaoSession dao;

    public RecordImageRepository() {
        dao = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * No ordering and no deletion-time condition apply, so every image row of the user comes back
     * in no defined order.
     */
    public List<RecordImage> queryRecordImages(int userId) {
        return dao.getRecordImageDao().queryBuilder()
                .where(RecordImageDao.Properties.userId.eq(userId))
                .build().list();
    }

    /**
     * Swaps a null list for an empty one and emits it once without calling onComplete.
     */
    public Observable<List<RecordImage>> queryRecordImagesAsync(final int userId) {
        return Observable.create(new ObservableOnSubscribe<List<RecordImage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RecordImage>> e) throws Exception {
                List<RecordImage> imageList = queryRecordImages(userId);
                if (imageList == null) {
                    imageList = new ArrayList<>();
                }
                e.onNext(imageList);
            }
        });
    }
}
