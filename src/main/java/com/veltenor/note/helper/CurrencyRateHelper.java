/*
 * Caches currency exchange rates in a greenDAO table keyed by "from,to" strings and reads them
 * back with a fixed "1.0000" fallback. When a pair has no row, getRate loads the bundled JSON
 * asset, writes every rate in it to the table through saveRates, and scans the loaded list for the
 * pair, so later lookups can be answered from the database. All writes use insert-or-replace, so a
 * rate whose primary key is already stored overwrites that row. Every method works through one DAO
 * session taken when the helper is constructed.
 */
package com.veltenor.note.helper;

import android.text.TextUtils;

import com.veltenor.note.QnApplication;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.manager.greendao.CurrencyRateDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.ui.record.bean.CurrencyRateBean;
import com.veltenor.note.utils.AssetUtils;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class CurrencyRateHelper {

    /**
     * Taken from the DatabaseManager singleton once per helper instance and shared by every query
     * and write below.
     */
    private DaoSession session = DatabaseManager.getInstance().getDaoSession();

    /**
     * 从json文件中读取货币汇率
     *
     * @return List<CurrencyRate>
     */
    private List<CurrencyRate> loadRatesFromAsset() throws Exception {
        CurrencyRateBean currencyRateBean;
        try {
            // Reads the whole bundled asset as text; the asset must parse into a CurrencyRateBean
            // whose data list holds CurrencyRate rows.
            String assetJson = AssetUtils.readAssetText(QnApplication.getInstance(), "currency/currency_rate.json");
            currencyRateBean = JsonUtils.fromJson(assetJson, CurrencyRateBean.class);
            // A null bean yields an empty list and nothing is saved, so getRate falls through to
            // its default.
            if (currencyRateBean == null) {
                return new ArrayList<>();
            } else {
                // Saving before returning is what lets the next getRate call for any pair in the
                // asset hit the table instead of reading the file again.
                saveRates(currencyRateBean.data);//保存到本地
                return currencyRateBean.data;
            }
        } catch (Exception e) {
            // Any failure here, whether a missing asset, a read error or bad JSON, becomes a
            // JsonParseException with a fixed message and the original cause is dropped; getRate
            // catches it and returns its default.
            throw new JsonParseException("货币汇率解析异常");
        }
    }

    /**
     * 删除全部的货币汇率数据
     */
    public void clearRates() {
        session.getCurrencyRateDao().deleteAll();
    }


    /**
     * 获取两个货币的汇率
     *
     * @param from 从哪个货币
     * @param to   换成哪个货币
     * @return 汇率
     */
    public String getRate(String from, String to) {
        // The lookup key is the two codes joined by a comma in order, so from "USD" and to "CNY"
        // query "USD,CNY", which is a different row from "CNY,USD".
        List<CurrencyRate> currencyRateList = session.getCurrencyRateDao().queryBuilder().where(CurrencyRateDao.Properties.key.eq(from + "," + to)).build().list();
        String value = "";
        if (currencyRateList == null || currencyRateList.size() == 0) {
            //如果没有，尝试从json文件读取一次
            try {
                // Only runs when the table has no row for the pair, which also covers a cleared
                // table after clearRates.
                List<CurrencyRate> currencyRateBeans = loadRatesFromAsset();
                for (CurrencyRate currencyRate : currencyRateBeans) {
                    if ((from + "," + to).equals(currencyRate.key)) {
                        // An asset hit is returned as stored, before the "1.0000" default below is
                        // applied.
                        return currencyRate.value;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After an asset miss or failure the list is still the empty one from the first query, so
        // value stays empty here.
        if (currencyRateList != null && currencyRateList.size() != 0) {
            value = currencyRateList.get(0).value;
        }

        // Covers no row, an asset miss, a failed asset load and a stored empty value; all of them
        // give "1.0000".
        if (TextUtils.isEmpty(value)) { //默认值
            value = "1.0000";
        }
        return value;
    }

    /**
     * 按照from、to查询一个汇率对象
     *
     * @param from From
     * @param to   To
     * @return 对象
     */
    public CurrencyRate findOrCreateRate(String from, String to) {
        CurrencyRate currencyRate;
        List<CurrencyRate> currencyRateList = session.getCurrencyRateDao().queryBuilder().where(CurrencyRateDao.Properties.key.eq(from + "," + to)).build().list();
        if (currencyRateList != null && currencyRateList.size() != 0) {
            currencyRate = currencyRateList.get(0);
        } else {
            // A new object is not inserted; the caller has to pass it to saveRate for it to be
            // stored.
            currencyRate = new CurrencyRate(from + "," + to);
        }
        // Both a found row with an empty value and a new object get "1.0000", so callers never see
        // an empty rate from this method.
        if (TextUtils.isEmpty(currencyRate.value)) {//默认值
            currencyRate.setValue("1.0000");
        }
        return currencyRate;
    }


    /**
     * 上次保存数据的最后时间lastUpdate
     *
     * @return lastUpdate
     */
    public String getLastUpdate() {
        // Loads every row sorted by lastUpdate descending and reads last_update from the first; an
        // empty table gives "".
        List<CurrencyRate> currencyRateList = session.getCurrencyRateDao().queryBuilder().orderDesc(CurrencyRateDao.Properties.lastUpdate).build().list();
        if (currencyRateList != null && currencyRateList.size() != 0) {
            return currencyRateList.get(0).last_update;
        }
        return "";
    }

    /**
     * 保存currencyRate数据到本地
     *
     * @param currencyRate 数据
     */
    public void saveRates(List<CurrencyRate> currencyRate) {
        // Null or empty input returns before the DAO is touched, so no transaction is opened.
        if (currencyRate == null || currencyRate.size() == 0) {
            return;
        }
        session.getCurrencyRateDao().insertOrReplaceInTx(currencyRate);
    }

    /**
     * 保存一个到本地
     *
     * @param currencyRate CurrencyRate
     */
    public void saveRate(CurrencyRate... currencyRate) {
        // Only a null array is rejected; an empty varargs call still reaches the DAO.
        if (currencyRate == null) {
            return;
        }
        session.getCurrencyRateDao().insertOrReplaceInTx(currencyRate);
    }

    /**
     * 异步保存货币汇率
     *
     * @param rates CurrencyRate
     * @return Observable
     */
    public Observable<Boolean> saveRatesAsync(final List<CurrencyRate> rates) {

        // Nothing is saved until subscription, and it runs on whichever scheduler the subscriber
        // picks; an exception thrown by saveRates inside subscribe is delivered to the subscriber
        // as onError.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                saveRates(rates);
                // Emits true once after the transaction returns.
                emitter.onNext(true);
            }
        });
    }

}
