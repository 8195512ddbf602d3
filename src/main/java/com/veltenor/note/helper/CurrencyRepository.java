/*
 * Maintains the currency table: reading it, seeding it from a bundled JSON asset when it is empty,
 * and rewriting the common flag that getCommonCurrencies filters on. The synchronous methods query
 * through the shared DAO session. The Async variants wrap those methods in Observables that do
 * their work on subscription and emit a single value without calling onComplete.
 * updateCurrencyCommon first replaces the whole table with the unmarked list and then upserts the
 * marked list. The order of those two steps decides what the table finally holds.
 */
package com.veltenor.note.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.manager.greendao.CurrencyDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.record.bean.CurrencyBean;
import com.veltenor.note.utils.AssetUtils;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CurrencyRepository {

    private DaoSession daoSession;

    public CurrencyRepository() {
        daoSession = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * Forces common to 1 before writing, so every currency saved this way is returned by
     * getCommonCurrencies.
     */
    public boolean saveCurrency(Currency currency) {
        currency.setCommon(1);
        return daoSession.getCurrencyDao().insertOrReplace(currency) > 0;
    }

    public Observable<Boolean> saveCurrencyAsync(final Currency currency) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Emits one result and does not call onComplete.
                emitter.onNext(saveCurrency(currency));
            }
        });
    }

    public void clearCurrencies() {
        daoSession.getCurrencyDao().deleteAll();
    }

    /**
     * An empty table triggers seeding from the asset, which also writes those rows back through
     * replaceCurrencies, so later calls read from the database. Any read or parse failure gives an
     * empty list instead of an exception.
     */
    public List<Currency> getCurrencies() {
        List<Currency> result = daoSession.getCurrencyDao().queryBuilder().build().list();
        if (result == null || result.size() == 0) {
            try {
                return loadCurrenciesFromAsset();
            } catch (Exception e) {
                return new ArrayList<>();
            }
        } else {
            return result;
        }
    }

    public Observable<List<Currency>> getCurrenciesAsync() {
        return Observable.create(new ObservableOnSubscribe<List<Currency>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Currency>> emitter) throws Exception {
                List<Currency> currencies = getCurrencies();
                emitter.onNext(currencies);
            }
        });
    }


    /**
     * Returns only rows whose common value is 1, in ascending sort order. A null from the query
     * becomes an empty list, so callers never get null.
     */
    public List<Currency> getCommonCurrencies() {
        List<Currency> result = daoSession.getCurrencyDao()
                .queryBuilder()
                .where(CurrencyDao.Properties.Common.eq(1))
                .orderAsc(CurrencyDao.Properties.Sort).build().list();
        return result == null ? new ArrayList<Currency>() : result;
    }

    public Observable<List<Currency>> getCommonCurrenciesAsync() {
        return Observable.create(new ObservableOnSubscribe<List<Currency>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Currency>> emitter) throws Exception {
                emitter.onNext(getCommonCurrencies());
            }
        });
    }

    /**
     * A blank key or no match gives a new Currency object instead of null. When several rows share
     * the key, the first is used.
     */
    public Currency getCurrencyByKey(String currencyKey) {
        if (TextUtils.isEmpty(currencyKey)) {
            return new Currency();
        }
        List<Currency> result = daoSession.getCurrencyDao().queryBuilder()
                .where(CurrencyDao.Properties.Key.eq(currencyKey)).build().list();
        return result == null || result.size() == 0 ? new Currency() : result.get(0);
    }

    /**
     * A blank key or no match gives "" rather than null.
     */
    public String getCurrencyNameByKey(String currencyKey) {
        if (TextUtils.isEmpty(currencyKey)) return "";
        List<Currency> result = daoSession.getCurrencyDao()
                .queryBuilder()
                .where(CurrencyDao.Properties.Key.eq(currencyKey))
                .build()
                .list();
        return result == null || result.size() == 0 ? "" :
                result.get(0).name;

    }

    /**
     * A stored null or empty symbol also becomes "", so the result is never null.
     */
    public String getCurrencySymbolByKey(String currencyKey) {
        if (TextUtils.isEmpty(currencyKey)) return "";
        List<Currency> result = daoSession.getCurrencyDao()
                .queryBuilder()
                .where(CurrencyDao.Properties.Key.eq(currencyKey))
                .build()
                .list();
        String symbol = result == null || result.size() == 0 ? "" :
                result.get(0).symbol;
        return TextUtils.isEmpty(symbol) ? "" : symbol;
    }


    /**
     * Reads the rows through raw SQL on the readable database instead of the DAO session. It
     * builds a full Currency for each matching row but returns only the first row's symbol, or ""
     * when nothing matches. The finally block closes the cursor even if reading a column throws.
     */
    public String getCurrencySymbolByRawQuery(String currencyKey) {
        String sql = "select * from currency where \"key\"=? ";
        Cursor c = DatabaseManager.getInstance().getReadableDatabase()
                .rawQuery(sql, new String[]{currencyKey});
        try {
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body is
        // skipped and the method returns "".
        c.moveToFirst();
        List<Currency> result = new ArrayList<>();
        while (!c.isAfterLast()) {
            String key = c.getString(c.getColumnIndex(CurrencyDao.Properties.Key.columnName));
            int autokid = c.getInt(c.getColumnIndex(CurrencyDao.Properties.Autokid.columnName));
            String symbol = c.getString(c.getColumnIndex(CurrencyDao.Properties.Symbol.columnName));
            String name = c.getString(c.getColumnIndex(CurrencyDao.Properties.Name.columnName));
            String country = c.getString(c.getColumnIndex(CurrencyDao.Properties.Country.columnName));
            int sort = c.getInt(c.getColumnIndex(CurrencyDao.Properties.Sort.columnName));
            int open = c.getInt(c
                    .getColumnIndex(CurrencyDao.Properties.Open.columnName));
            int common = c.getInt(c
                    .getColumnIndex(CurrencyDao.Properties.Common.columnName));
            int recommend = c.getInt(c
                    .getColumnIndex(CurrencyDao.Properties.Recommend.columnName));


            Currency value = new Currency();
            value.setKey(key);
            value.setSymbol(symbol);
            value.setName(name);
            value.setAutokid(autokid);
            value.setCountry(country);
            value.setSort(sort);
            value.setOpen(open);
            value.setCommon(common);
            value.setRecommend(recommend);
            result.add(value);
            c.moveToNext();
        }
        return result.size() == 0 ? "" : result.get(0).symbol;
        } finally {
            c.close();
        }
    }

    /**
     * Upserts the list in one transaction. Null or empty input is ignored.
     */
    public void saveCommonCurrencies(List<Currency> currencies) {
        if (currencies == null || currencies.size() == 0) {
            return;
        }
        daoSession.getCurrencyDao().insertOrReplaceInTx(currencies);
    }

    /**
     * Every row is deleted before inserting, so passing null or an empty list leaves the table
     * empty.
     */
    public void replaceCurrencies(List<Currency> allCurrencies) {
        clearCurrencies();
        if (allCurrencies == null || allCurrencies.size() == 0) {
            return;
        }
        daoSession.getCurrencyDao().insertOrReplaceInTx(allCurrencies);
    }


    /**
     * The flags are set on the caller's objects at once, before anything subscribes. The database
     * work waits for subscription. Example: uncommon [A] and common [B] wipes the table, writes A
     * as UNCOMMON, then upserts B as COMMON, leaving only A and B.
     */
    public Observable<Boolean> updateCurrencyCommon(
            final List<Currency> uncommonCurrencies, final List<Currency> commonCurrencies) {

        if (uncommonCurrencies != null && uncommonCurrencies.size() > 0) {
            for (Currency currency : uncommonCurrencies) {
                currency.setCommon(Currency.UNCOMMON);
            }
        }

        if (commonCurrencies != null && commonCurrencies.size() > 0) {
            for (Currency currency : commonCurrencies) {
                currency.setCommon(Currency.COMMON);
            }
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Replacing with the uncommon list alone deletes any currency that is in neither
                // list.
                replaceCurrencies(uncommonCurrencies);
                emitter.onNext(true);
            }
        }).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // This runs after the replace step, because map is only called once the first
                // stage has emitted.
                saveCommonCurrencies(commonCurrencies);
                return true;
            }
        });
    }


    /**
     * Seeds the table as a side effect. Any failure, including a failed asset read, is rethrown as
     * JsonParseException with a fixed message. A null parse result returns an empty list and
     * writes nothing.
     */
    private List<Currency> loadCurrenciesFromAsset() throws Exception {
        try {
            String json = AssetUtils.readAssetFile(QnApplication.getInstance(), "currency/currency.json");
            CurrencyBean currencyList = JsonUtils.fromJson(json, CurrencyBean.class);
            if (currencyList == null) {
                return new ArrayList<>();
            } else {
                replaceCurrencies(currencyList.data);
                return currencyList.data;
            }
        } catch (Exception e) {
            throw new JsonParseException("货币解析异常");
        }
    }
}
