/*
 * Declares the view and presenter for currency settings. The presenter loads common currencies,
 * refreshes and edits exchange rates, adds currencies and switches the default. The view gets rate
 * and currency lists, updates for single rows, a success flag with text, and signals to open the
 * picker or confirm a switch.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;

import java.util.List;

public class SettingCurrencyContract {

    public interface SettingCurrencyView extends MvpView {

        void showRates(List<CurrencyRate> rates);

        void showRateList(List<CurrencyRate> rates);

        void showStoredUpdateTime();

        /**
         * The edited row's position comes with the rate that was saved.
         */
        void onRateUpdated(int position, String rate);

        void showCurrencyResult(boolean success, String msg);

        void onCurrenciesRemoved(List<Currency> currencies);

        void showDefaultCurrencies(List<Currency> currencies);

        void showCurrencies(List<Currency> currencies);

        void openCurrencyPicker();

        void onDefaultCurrencySwitched();
    }

    public interface IPresenter extends MvpPresenter<SettingCurrencyView> {
        void loadCommonCurrencies();

        void checkSwitchCurrency();

        /**
         * The int type selects the kind of refresh; this contract does not define its values.
         */
        void refreshRates(int type);

        void addCommonCurrencies(List<Currency> source, List<Currency> sorted);

        void switchDefaultCurrency(Currency currency);

        void unbindOtherDevice();

        /**
         * The two currency keys and the new rate are Strings; the row's position is an int.
         */
        void updateCurrencyRate(String currentCurrency, String targetCurrency, String newRate, int position);
    }
}
