/*
 * Reads and writes the Category table through the DaoSession taken from DatabaseManager, and no
 * query here carries a user condition. The synchronous queries order by sort ascending. Their
 * Async variants run them at subscription, swap a null result for an empty list, emit once and
 * complete. Saving is a bulk insert-or-replace, clearCategories empties the table, and clear only
 * drops greenDAO's cached entities.
 */
package com.veltenor.note.helper;

import com.veltenor.note.manager.greendao.CategoryDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.Category;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class CategoryRepository {

    private DaoSession dao;

    public CategoryRepository() {
        dao = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Drops the cached entities; the table keeps its rows.
     */
    public void clear() {
        dao.getCategoryDao().detachAll();
    }

    /**
     * deleteAll removes every Category row, unlike clear, which leaves the table intact.
     */
    public void clearCategories() {
        dao.getCategoryDao().deleteAll();
    }

    public List<Category> queryAllCategories() {
        return dao.getCategoryDao().queryBuilder()
                .orderAsc(CategoryDao.Properties.sort)
                .build().list();
    }

    public Observable<List<Category>> queryAllCategoriesAsync() {
        return Observable.create(new ObservableOnSubscribe<List<Category>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Category>> e) throws Exception {
                List<Category> categoryList = queryAllCategories();
                if (categoryList == null) {
                    categoryList = new ArrayList<>();
                }
                e.onNext(categoryList);
                e.onComplete();
            }
        });
    }

    /**
     * income is matched exactly against the category's income column, and results keep the
     * ascending sort order.
     */
    public List<Category> queryCategoriesByType(int income) {
        return dao.getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.income.eq(income))
                .orderAsc(CategoryDao.Properties.sort)
                .build().list();
    }

    public Observable<List<Category>> queryCategoriesByTypeAsync(final int income) {
        return Observable.create(new ObservableOnSubscribe<List<Category>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Category>> e) throws Exception {
                List<Category> categoryList = queryCategoriesByType(income);
                if (categoryList == null) {
                    categoryList = new ArrayList<>();
                }
                e.onNext(categoryList);
                e.onComplete();
            }
        });
    }

    /**
     * Runs in one transaction; categories whose key already exists are overwritten.
     */
    public void saveCategories(List<Category> categoryList) {
        dao.getCategoryDao().insertOrReplaceInTx(categoryList);
    }

    /**
     * unique() yields null for no match and throws DaoException when several rows share cateId.
     * Unlike queryAccount, this query is not bound with forCurrentThread.
     */
    public Category queryCategory(int cateId) {
        return dao.getCategoryDao().queryBuilder().where(CategoryDao.Properties.cateId.eq(cateId))
                .build().unique();
    }
}
