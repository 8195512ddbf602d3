/*
 * Manages the user's currency settings: the set of common currencies, exchange rates and the
 * default currency. addCommonCurrencies compares the old and new selections. Additions go through
 * syncCurrencySort, which fetches sort positions from the server, and removals go through
 * removeCommonCurrencies; both store their result through the currency repository. refreshRates
 * fetches rates, and only type 1 also saves them locally, while updateCurrencyRate stores one
 * edited rate. checkSwitchCurrency and unbindOtherDevice tell the view whether the local currency
 * may change and open the picker. switchDefaultCurrency updates the stored user only after the
 * server accepts the new currency.
 */
package com.veltenor.note.ui.mine.presenter;

import android.text.TextUtils;

import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.EnableUpdateLocalCurrencyEntity;
import com.veltenor.note.ui.mine.contract.SettingCurrencyContract;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 类描述：币种设置
 * 1.用户动态设置本地币种
 * 2.统一币种
 */

public class SettingCurrencyPresenter extends MvpBasePresenter<SettingCurrencyContract.SettingCurrencyView> implements SettingCurrencyContract.IPresenter {

    private void syncCurrencySort(final List<Currency> sortedCurrencies) {
        if (sortedCurrencies == null || sortedCurrencies.size() == 0) {
            return;
        }
        // Keys are joined with a trailing comma, so keys USD and EUR give "USD,EUR,".
        StringBuilder builder = new StringBuilder();
        for (Currency currency : sortedCurrencies) {
            builder.append(currency.key);
            builder.append(",");
        }
        Disposable disposable = RetrofitClient.getInstance().getApiService()
                .getCurrencySort(builder.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The body is read raw, and "data" must be a JSON object mapping each key
                        // to an integer sort. A missing field or a non-integer value throws inside
                        // accept, which RxJava routes to the empty error consumer, so nothing is
                        // shown or saved.
                        JSONObject dataObject = new JSONObject(responseBody.string()).getJSONObject("data");
                        Iterator iterator = dataObject.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            int sort = dataObject.getInt(key);
                            // Every currency with a matching key takes that sort; currencies
                            // missing from the response keep their old sort but are still shown
                            // and saved.
                            for (Currency currency : sortedCurrencies) {
                                if (TextUtils.equals(key, currency.key)) {
                                    currency.sort = sort;
                                }
                            }
                        }
                        if (isViewAttached()) {
                            getView().showCurrencies(sortedCurrencies);
                        }
                        ManagerHolder.getCurrencyRepository().saveCommonCurrencies(sortedCurrencies);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        addDisposable(disposable);


    }

    private void removeCommonCurrencies(final List<Currency> currencies) {
        if (currencies == null || currencies.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Currency currency : currencies) {
            builder.append(currency.key);
            builder.append(",");
        }
        RetrofitClient.getInstance().getApiService().updateCommonCurrencies(builder.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        // The view is told first, then the same objects are marked UNCOMMON and
                        // saved; on failure neither the view nor the store changes.
                        if (isViewAttached()) {
                            getView().onCurrenciesRemoved(currencies);
                        }
                        for (Currency currency : currencies) {
                            currency.common = Currency.UNCOMMON;
                            LogUtils.debug("TAG", "common = " + currency.name + currency.common);
                        }
                        ManagerHolder.getCurrencyRepository().saveCommonCurrencies(currencies);
                    }

                    @Override
                    protected void onFailure(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void saveCurrencyRates(List<CurrencyRate> rates) {
        // The result and any error are ignored; only the subscription is tracked.
        addDisposable(ManagerHolder.getCurrencyRateHelper().saveRatesAsync(rates)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    @Override
    public void updateCurrencyRate(String currentCurrency, String targetCurrency, String newRate, int position) {
        try {
            // Arguments go in (target, current) order, the reverse of this method's parameters.
            // The rate is created if missing and stored formatted with the pattern 0.0000, while
            // the view receives newRate as typed.
            CurrencyRate current = ManagerHolder.getCurrencyRateHelper().findOrCreateRate(targetCurrency, currentCurrency);
            current.value = NumberUtils.format(Double.parseDouble(newRate), "0.0000");
            ManagerHolder.getCurrencyRateHelper().saveRate(current);
            if (isViewAttached()) {
                getView().onRateUpdated(position, newRate);
            }
        } catch (NumberFormatException e) {
            // Non-numeric input such as "abc" throws before saveRate, so nothing is stored and the
            // view is not updated.
            e.printStackTrace();
        }
    }

    @Override
    public void checkSwitchCurrency() {
        RetrofitClient.getInstance().getApiService().checkEnableUpdateLocalCurrency()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<EnableUpdateLocalCurrencyEntity>() {
                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.showLong(msg);
                    }

                    @Override
                    protected void onSuccess(EnableUpdateLocalCurrencyEntity enableUpdateLocalCurrencyEntity) {
                        if (isViewAttached()) {
                            getView().showCurrencyResult(enableUpdateLocalCurrencyEntity.isEnable(),
                                    enableUpdateLocalCurrencyEntity.msg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void refreshRates(final int type) {
        RetrofitClient.getInstance().getApiService().getCurrencyRates(type)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<CurrencyRate>>() {
                    @Override
                    protected void onFailure(String msg) {
                        // Only type 0 falls back to the stored update time on failure; for any
                        // other type a failure shows nothing.
                        if (isViewAttached() && type == 0) {
                            getView().showStoredUpdateTime();
                        }

                    }

                    @Override
                    protected void onSuccess(List<CurrencyRate> currencies) {
                        if (isViewAttached()) {
                            // Type 1 is shown with showRates and saved to the local rate store
                            // even if the view has detached; any other type goes to showRateList
                            // and is not saved.
                            if (type == 1) {
                                getView().showRates(currencies);
                            } else {
                                getView().showRateList(currencies);
                            }

                        }
                        if (type == 1) {
                            saveCurrencyRates(currencies);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void addCommonCurrencies(List<Currency> oldCurrencies, final List<Currency> newCurrencies) {
        List<Currency> addCurrencies = new ArrayList<>();
        List<Currency> deleteCurrencies = new ArrayList<>();

        // Membership uses Currency.equals through contains. Example: old [A, B] and new [B, C]
        // give add [C] and delete [A], and B is untouched; an empty side makes its call return at
        // once.
        for (Currency currency : newCurrencies) {
            if (!oldCurrencies.contains(currency)) {
                addCurrencies.add(currency);
            }
        }

        for (Currency currency : oldCurrencies) {
            if (!newCurrencies.contains(currency)) {
                deleteCurrencies.add(currency);
            }
        }

        syncCurrencySort(addCurrencies);
        removeCommonCurrencies(deleteCurrencies);
    }

    @Override
    public void loadCommonCurrencies() {
        // Read synchronously from the local repository, with no network request.
        List<Currency> currencies = ManagerHolder.getCurrencyRepository().getCommonCurrencies();
        if (isViewAttached()) {
            getView().showDefaultCurrencies(currencies);
        }
    }

    @Override
    public void unbindOtherDevice() {
        RetrofitClient.getInstance().getApiService().releaseOtherDeviceLogin()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        if (isViewAttached()) {
                            // The picker opens only after the server releases the other device's
                            // login; a failure just shows a toast.
                            getView().openCurrencyPicker();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void switchDefaultCurrency(final Currency currencyEntity) {
        // The user is read when the call starts and changed only on success, where
        // current_currency is set to the chosen key and saved; failures are silent.
        final User user = UserSession.getCurrentUser();
        Map<String, String> map = new HashMap<>();
        map.put("current_currency", currencyEntity.key);
        RetrofitClient.getInstance().getApiService().patchUserInfo(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        user.setCurrent_currency(currencyEntity.key);
                        UserSession.saveUser(user);
                        if (isViewAttached()) {
                            getView().onDefaultCurrencySwitched();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
