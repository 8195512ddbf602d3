/*
 * Provides an amount keypad with an optional currency chooser in a bottom-anchored, undimmed
 * dialog, and relays keystrokes, running results, confirmations and currency choices to listeners.
 * The keyboard and the currency list share one slot: cancelling from the keyboard swaps in the
 * list, and picking a currency swaps the keyboard back, each with a slide-up animation. Callers
 * set the initial amount, the currency keys and the currency flag before show(); onStart pushes
 * these into the keyboard and loads the user's common currencies. A rate refresh stores fetched
 * rates and then reloads the list, and both subscriptions are disposed when the window detaches.
 */
package com.veltenor.note.ui.mine.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.ui.record.widget.currency.QnCurrencyView;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Objects;

public class KeyboardDialog extends RecordNoteDialog {

    private Context context;
    private NumberClickListener numberClickListener;
    private KeyboardResultListener resultListener;

    private QnKeyboardView keyboardView;
    private QnCurrencyView currencyView;

    /**
     * Initial amount text handed to the keyboard in every onStart; setResult replaces it.
     */
    private String result = "0.00";

    /**
     * 币种
     */
    private String currencyKey;

    /**
     * 二级币种
     */
    private String secondaryCurrencyKey;

    /**
     * 是否选择币种
     */
    private boolean currencyEnabled;


    /**
     * Each holds the subscription from the latest call of its request, so onDetachedFromWindow can
     * dispose it.
     */
    private Disposable rateDisposable;
    private Disposable currencyListDisposable;


    public KeyboardDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * Called from onCreate after setContentView, because both views come from that layout.
     * currencyEnabled reaches the keyboard's own flag only here, so a setCurrencyEnabled call made
     * after the first show changes only the branch in onStart.
     */
    private void initKeyboard() {
        currencyView = findViewById(R.id.currencyView);
        currencyView.setOnCurrencyItemClickListener(new QnCurrencyView.CurrencyItemClickListener() {
            @Override
            public void onRateRefresh() {
                fetchCurrencyRates();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Currency currency = (Currency) adapter.getData().get(position);
                // A null item leaves currencyKey unchanged, so the listener and the keyboard
                // receive the previous key.
                if (currency != null) {
                    // 更新币种
                    currencyKey = currency.key;
                }
                if(resultListener != null) {
                    resultListener.onCurrencySelected(currencyKey);
                }
                keyboardView.setCurrency(currencyKey);
                // Returns to the keyboard after a choice; showKeyboard skips the swap if the
                // keyboard is already visible.
                showKeyboard();
            }
        });

        keyboardView = findViewById(R.id.keyboardView);
        keyboardView.setCurrencyEnabled(currencyEnabled);
        if (currencyEnabled) {
            // 设置币种
            keyboardView.setCurrency(currencyKey);
        }
        keyboardView.setOnConfirmClickListener(new QnKeyboardView.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String result) {
                LogUtils.d("RecordNoteFragment", "result: " + result);
                // 完成
                if (resultListener != null) {
                    // The confirmed amount is paired with the currency key that is current at the
                    // moment of confirmation.
                    resultListener.onKeyboardConfirm(result, currencyKey);
                }
            }
        });
        keyboardView.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String aNumber, String bNumber) {
                LogUtils.d("RecordNoteFragment", "aNumber：  bNumber： " + bNumber);
                if (resultListener != null) {
                    resultListener.onKeyboardResult(aNumber, bNumber, currencyKey);
                }
            }

            @Override
            public void onCancel() {
                // Cancel from the keyboard hides it and slides the currency list up in its place.
                keyboardView.setVisibility(View.GONE);
                currencyView.setVisibility(View.VISIBLE);
                slideIn(currencyView);
            }
        });
        keyboardView.setOnNumClickListener(new QnKeyboardView.NumClickListener() {
            @Override
            public void onNumClick(String num) {
                if (numberClickListener != null) {
                    numberClickListener.onNumberClick(num);
                }
            }
        });
    }

    private void showKeyboard() {
        // The guard stops a repeat call from replaying the slide-in on a keyboard that is already
        // shown.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            return;
        }
        currencyView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        slideIn(keyboardView);
    }

    /**
     * 获取最新币种汇率
     */
    public void fetchCurrencyRates() {
        // Rates are saved only when the response reports success, but flatMap reloads the common
        // currency list either way, so the view refreshes even after an unsuccessful rate fetch.
        // The result passes through RxSchedulers.ioToMain before setNewData replaces the list, and
        // failures are only logged.
        RetrofitClient.getInstance().getApiService()
                .getCurrencyRates(1)
                .doOnNext(new Consumer<HttpResult<List<CurrencyRate>>>() {
                    @Override
                    public void accept(HttpResult<List<CurrencyRate>> httpResult) throws Exception {
                        // 更新汇率
                        if (httpResult.success) {
                            ManagerHolder.getCurrencyRateHelper().saveRates(httpResult.data);
                        }
                    }
                })
                .flatMap(new Function<HttpResult<List<CurrencyRate>>, ObservableSource<List<Currency>>>() {
                    @Override
                    public ObservableSource<List<Currency>> apply(HttpResult<List<CurrencyRate>> httpResult) throws Exception {
                        return ManagerHolder.getCurrencyRepository().getCommonCurrenciesAsync();
                    }
                })
                .compose(RxSchedulers.<List<Currency>>ioToMain())
                .subscribe(new LocalResultObserver<List<Currency>>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("updateCurrencyRate", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(List<Currency> currencies) {
                        currencyView.setNewData(currencies);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        rateDisposable = d;
                    }
                });
    }

    public void setOnNumberClickListener(NumberClickListener listener) {
        numberClickListener = listener;
    }

    public void setOnKeyboardResultListener(KeyboardResultListener listener) {
        resultListener = listener;
    }

    public void setResult(String result) {
        this.result = result;
    }



    public void loadCommonCurrencies() {
        // Users without currency support get no list loaded, so the currency view keeps whatever
        // it held before.
        if (!UserSession.getCurrentUser().hasCurrency()) {
            return;
        }

        ManagerHolder.getCurrencyRepository().getCommonCurrenciesAsync()
                .compose(RxSchedulers.<List<Currency>>ioToMain())
                .subscribe(new LocalResultObserver<List<Currency>>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("getCommonCurrencyList", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(List<Currency> data) {
                        // The list is set with the secondary key first, then the main key is
                        // located in it: with keys [USD, EUR, JPY] and currencyKey EUR, index is 1
                        // and setSelectedPos gets EUR; with no match it gets null. Objects.equals
                        // lets a null currencyKey match an item whose key is null, and a null list
                        // skips the selection step.
                        currencyView.setCurrencies(data, secondaryCurrencyKey);
                        if (data == null) {
                            return;
                        }
                        int index = -1;
                        for (int i = 0; i < data.size(); i++) {
                            if (Objects.equals(data.get(i).key, currencyKey)) {
                                index = i;
                                break;
                            }
                        }
                        currencyView.setSelectedPos(index == -1 ? null : data.get(index).key);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        currencyListDisposable = d;
                    }
                });
    }

    public void setCurrencyEnabled(boolean currencyEnabled) {
        this.currencyEnabled = currencyEnabled;
    }

    /**
     * Does nothing until onCreate has bound keyboardView.
     */
    public void clearInput() {
        if (keyboardView != null) {
            keyboardView.clearInput();
        }
    }

    /**
     * The view starts 230 dp below its resting place, converted to pixels by dp2px with the
     * dialog's context, and moves back to a translation of 0 over 500 ms.
     */
    public void slideIn(View view) {
        //属性动画移动
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dp2px(context, 230.0F), 0);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Sets only the main key; setCurrencyKeys also sets the secondary key that
     * loadCommonCurrencies passes to the currency list.
     */
    public void setCurrencyKey(String currency) {
        this.currencyKey = currency;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and initKeyboard needs the
        // layout already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_keyboard);
        initKeyboard();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0f); //灰度为0
        window.setWindowAnimations(R.style.dialogAnim);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rate request and the currency list query are cancelled here.
        if (rateDisposable != null && !rateDisposable.isDisposed()) {
            rateDisposable.dispose();
        }
        if (currencyListDisposable != null && !currencyListDisposable.isDisposed()) {
            currencyListDisposable.dispose();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every show resets the slot to the keyboard, even if the currency list was open when the
        // dialog was last hidden. It also reloads the currencies so that the list selection
        // follows the current currencyKey.
        keyboardView.setResult(result);
        currencyView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        if (currencyEnabled) {
            // 设置币种
            keyboardView.setCurrency(currencyKey);
        }
        loadCommonCurrencies();
    }

    public void setCurrencyKeys(String mainCurrency, String secondary) {
        currencyKey = mainCurrency;
        secondaryCurrencyKey = secondary;
    }

    public interface NumberClickListener {
        void onNumberClick(String number);
    }

    public interface KeyboardResultListener {
        void onCurrencySelected(String currencyKey);
        /**
         * 键盘点击
         */
        void onKeyboardResult(String result, String number, String currencyKey);

        /**
         * 键盘确认
         */
        void onKeyboardConfirm(String result, String currencyKey);
    }
}
