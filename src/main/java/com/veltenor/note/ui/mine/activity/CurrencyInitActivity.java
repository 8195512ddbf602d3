/*
 * Lets the user pick a base currency from a server-supplied list shown on a wheel, then switches
 * the account to it. initListener creates the shared list and calls loadCurrencies, which fills
 * `currencies` and keeps a deep copy in `loadedCurrencies`. A currency returned from the picker
 * screen or delivered by a new intent is merged in by applyCurrency. The right-hand button starts
 * a chain of steps: a server check, an optional release of another device's login, a confirm
 * dialog, a server patch of the user's currency, a local record update, and a full sync push that
 * ends by opening the currency settings screen. Every network or database subscription is passed
 * to addDisposable.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.veltenor.note.R;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.event.UpdateEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.EnableUpdateLocalCurrencyEntity;
import com.veltenor.note.utils.ListUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyInitActivity extends BaseActivity {
    /**
     * Request code for SelectCurrencyActivity; onActivityResult checks only the result code, not
     * this value.
     */
    private static final int REQUEST_CODE = 111;
    private WheelView currencyWheel;
    /**
     * Rows shown on the wheel, in the same order, so a wheel position indexes straight into this
     * list; the list and the adapter must always be rebuilt together.
     */
    private List<Currency> currencies;
    /**
     * Deep copy of the list as the server returned it. applyCurrency resets to it before adding a
     * pick, so repeated picks do not pile up extra rows.
     */
    private List<Currency> loadedCurrencies;
    private LoadingDialog loadingDialog;
    private TextView previewText;
    /**
     * Built on the first confirm and then reused; only its message and positive listener are set
     * again on each call.
     */
    private TipDialog tipDialog;

    /**
     * 添加货币
     */
    private void applyCurrency(Currency currency) {
        // loadedCurrencies stays null until the list loads with at least one entry, so a pick
        // made before that is ignored.
        if (null == currency || null == loadedCurrencies) {
            return;
        }
        // Resetting to the loaded list drops any currency inserted by an earlier pick before the
        // new one is placed.
        currencies.clear();
        currencies.addAll(loadedCurrencies);
        previewText.setText("餐饮 10.00 → 餐饮 " + currency.symbol + "10.00");

        // A pick that is already in the list (matched by Currency.equals) is selected where it
        // stands. Any other pick is inserted at position 3 and selected there; with ten loaded
        // entries, for example, the wheel gets eleven rows and row 3 is the pick.
        int index = 3;
        if (currencies.contains(currency)) {
            index = currencies.indexOf(currency);
        } else {
            currencies.add(index, currency);
        }

        List<String> items = new ArrayList<>();
        for (Currency item : currencies) {
            items.add(item.symbol + "-" + item.name);
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(items);
        // The selected index is set first, and then a fresh adapter is attached with labels in the
        // rebuilt order.
        currencyWheel.setCurrentItem(index);
        currencyWheel.setAdapter(adapter);
    }

    /**
     * 检查是否可以修改本地数据
     */
    private void checkUpdateEnabled() {
        // Asks the server whether the local currency may be changed. If yes, the confirm dialog
        // opens at once. If no, the server's message is shown, with a button that releases the
        // other device's login before confirming.
        RetrofitClient.getInstance()
                .getApiService()
                .checkEnableUpdateLocalCurrency()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<EnableUpdateLocalCurrencyEntity>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showMessage(message);
                    }

                    @Override
                    protected void onSuccess(EnableUpdateLocalCurrencyEntity entity) {
                        if (entity.isEnable()) {
                            showConfirmDialog();
                        } else {
                            TipDialog dialog = new TipDialog();
                            dialog.setTitle("提示");
                            dialog.setMessage(entity.msg);
                            dialog.setPositiveButton("解除", true);
                            dialog.setNegativeButton("取消", true);
                            dialog.show(getSupportFragmentManager(), "checkIsLoginOtherDevice");
                            dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                                @Override
                                public void onClick(String inputString) {
                                    // The release path ends in the same showConfirmDialog call as
                                    // the enabled path.
                                    releaseOtherLoginThenConfirm();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription goes to addDisposable, and every request below follows
                        // the same pattern.
                        addDisposable(d);
                    }
                });
    }

    /**
     * 加载货币列表
     */
    private void loadCurrencies() {
        // Both onFailure and onSuccess dismiss this dialog, including when the list comes back
        // empty.
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        RetrofitClient.getInstance()
                .getApiService()
                .getCurrencyList()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<List<Currency>>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showError(message);
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onSuccess(List<Currency> data) {
                        try {
                            loadingDialog.dismissAllowingStateLoss();
                            // On an empty or null list the wheel gets no adapter and
                            // loadedCurrencies stays null.
                            if (null == data || data.size() == 0) {
                                return;
                            }
                            // This appends without clearing first, so it relies on loadCurrencies
                            // running once, from initListener.
                            currencies.addAll(data);
                            // deepCopyList declares IOException and ClassNotFoundException; those
                            // are the checked exceptions caught below, which only print the trace
                            // and leave the wheel without an adapter.
                            loadedCurrencies = ListUtils.deepCopyList(currencies);

                            List<String> items = new ArrayList<>();
                            for (int index = 0; index < currencies.size(); index++) {
                                Currency currency = currencies.get(index);
                                // Null entries get no label.
                                if (null == currency) {
                                    continue;
                                }
                                items.add(currency.symbol + "-" + currency.name);
                                // The wheel starts on the entry named 人民币. If several entries
                                // match, the last one wins; if none match, the wheel keeps its
                                // default item.
                                if (TextUtils.equals("人民币", currency.name)) {
                                    currencyWheel.setCurrentItem(index);
                                }
                            }
                            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(items);
                            currencyWheel.setAdapter(adapter);
                            currencyWheel.requestLayout();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * 同步全部数据
     */
    private void pushAllData() {
        // Pushes all local data after the currency change. Failure only logs the error and closes
        // the screen. Success opens SettingCurrencyActivity and then closes this one. Both paths
        // dismiss the loading dialog that submitCurrency showed.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushFail(String error) {
                loadingDialog.dismissAllowingStateLoss();
                finish();
                LogUtils.debug("CurrencyFirstSettingActivity", "onPushFail:" + error);
            }

            @Override
            public void onPushSuccess(List<PushResultWrapper> result) {
                loadingDialog.dismissAllowingStateLoss();
                LogUtils.debug("CurrencyFirstSettingActivity", "onPushSuccess");
                Intent intent = new Intent(CurrencyInitActivity.this, SettingCurrencyActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Writes the chosen currency key into the local records. On success it posts UpdateEvent for
     * listening screens and then starts the sync. On failure it closes the screen with no sync,
     * leaving the server and local user already switched.
     */
    private void saveCurrency(String currency) {
        ManagerHolder.getRecordRepository()
                .updateCurrency(currency)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    protected void onFailure(String message) {
                        loadingDialog.dismissAllowingStateLoss();
                        finish();
                    }

                    @Override
                    protected void onSuccess(Boolean result) {
                        // The event is posted before the push starts, so other screens refresh
                        // without waiting for the sync.
                        EventBusHelper.post(new UpdateEvent());
                        pushAllData();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void showConfirmDialog() {
        // Reads the row under the wheel when the dialog opens. submitCurrency reads the wheel
        // position again on confirm instead of reusing this value.
        final Currency currency = currencies.get(currencyWheel.getCurrentItem());
        if (null == currency) {
            return;
        }
        if (null == tipDialog) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("注意");
            tipDialog.setPositiveButton("确定", true);
            tipDialog.setNegativeButton("取消", true);
        }
        tipDialog.setMessage("原来所有的记账金额都会变成\" " + currency.name + "\"哦,确定吗？");
        tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
        // The listener is set on every call because the dialog object is shared between calls.
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String inputString) {
                submitCurrency();
            }
        });
    }

    /**
     * Frees the account from its login on another device. Success continues to the confirm dialog;
     * failure shows a toast and the chain stops there.
     */
    private void releaseOtherLoginThenConfirm() {
        RetrofitClient.getInstance()
                .getApiService()
                .releaseOtherDeviceLogin()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.showError(message);
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        showConfirmDialog();
                    }
                });
    }

    /**
     * 提交
     */
    private void submitCurrency() {
        // The dialog stays up through the patch, saveCurrency and pushAllData, and those later
        // steps dismiss it.
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());

        int position = currencyWheel.getCurrentItem();
        // Rejects a wheel position outside the list, for example -1 or any position when the list
        // is empty.
        if (position < 0 || position >= currencies.size()) {
            ToastUtils.showTip("数据错误，请重新设置");
            return;
        }

        final Currency currency = currencies.get(position);
        final User user = UserSession.getCurrentUser();
        Map<String, String> params = new HashMap<>();
        // Only the currency key is sent to the server.
        params.put("current_currency", currency.key);
        RetrofitClient.getInstance()
                .getApiService()
                .patchUserInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String message) {
                        // On failure the screen closes, and the local user and records stay
                        // unchanged.
                        finish();
                    }

                    @Override
                    protected void onSuccess(DataResult result) {
                        // The cached user is updated only after the server accepts the change, and
                        // saveCurrency receives the key read back from that user.
                        user.setCurrent_currency(currency.key);
                        UserSession.saveUser(user);
                        saveCurrency(user.getCurrent_currency());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_currency_list;
    }

    @Override
    protected void initView() {
        // Cancel closes the screen without saving anything.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the list has loaded at least one entry.
                if (currencies.size() == 0) {
                    return;
                }

                checkUpdateEnabled();
            }
        });

        findViewById(R.id.tv_audit_pass_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the currently selected key so the picker can mark it, or an empty string
                // when nothing has loaded yet.
                Intent intent = new Intent(CurrencyInitActivity.this, SelectCurrencyActivity.class);
                if (currencies.size() == 0) {
                    intent.putExtra("intent_select_currency_key", "");
                } else {
                    intent.putExtra("intent_select_currency_key",
                            currencies.get(currencyWheel.getCurrentItem()).key);
                }
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        TextView rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setText("完成");
        rightTextView.setTextColor(Color.parseColor("#ff6854"));

        previewText = (TextView) findViewById(R.id.tv_show);

        currencyWheel = (WheelView) findViewById(R.id.wheelCurrency);
        // 分割线
        currencyWheel.setDividerType(WheelView.DividerType.WRAP);
        // 字体
        currencyWheel.setTextColorOut(getResources().getColor(R.color.desc));
        // 分隔线
        currencyWheel.setDividerColor(Color.parseColor("#ff6b54"));
        //字体颜色
        currencyWheel.setTextColorCenter(getResources().getColor(R.color.first_title));
        //是否循环滚动
        currencyWheel.setCyclic(false);
        // Keeps the preview line matched to the row under the wheel, showing the same sample
        // amount with the row's symbol in front.
        currencyWheel.setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Currency currency = currencies.get(index);
                if (null == currency) {
                    return;
                }
                previewText.setText("餐饮 10.00 → 餐饮 " + currency.symbol + "10.00");
            }
        });
    }

    @Override
    protected void initListener() {
        // The click handlers set up in initView read `currencies`, so the list is created here
        // before loading starts.
        loadingDialog = new LoadingDialog();
        currencies = new ArrayList<>();
        loadCurrencies();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; any OK result carrying an "intent_currency" extra
        // is applied.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (null == data || null == data.getExtras()) {
            return;
        }
        Currency currency = (Currency) data.getExtras().getSerializable("intent_currency");
        applyCurrency(currency);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }

        // Accepts a currency through the same extra key as the picker result when the activity
        // receives a new intent.
        if (intent.hasExtra("intent_currency")) {
            Currency extra = (Currency) intent.getSerializableExtra("intent_currency");
            applyCurrency(extra);
        }
    }
}
