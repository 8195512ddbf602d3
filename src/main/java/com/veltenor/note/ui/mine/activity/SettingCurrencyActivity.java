/*
 * Shows the currency settings screen: the user's default currency sits in a list header, the
 * common currencies are rows below it, a footer adds more, and a bar shows when rates were last
 * updated. Every load, rate refresh, rate edit, switch and addition goes to the presenter, which
 * answers through the view callbacks further down. The currencies field is shared: the adapter is
 * built on it, and the callbacks change it before they notify the adapter. To switch the default
 * currency, a header tap first checks SyncService, then the exchange setting, then
 * presenter.checkSwitchCurrency. The presenter answers through showCurrencyResult or
 * openCurrencyPicker, the picker returns to onActivityResult, and switchDefaultCurrency ends in
 * onDefaultCurrencySwitched. initRecycler must run before initClickListeners and initListener,
 * because it assigns the header views that both of them use.
 */
package com.veltenor.note.ui.mine.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.adapter.SettingCurrencyAdapter;
import com.veltenor.note.ui.mine.contract.SettingCurrencyContract;
import com.veltenor.note.ui.mine.dialog.CheckEnableExchangeCurrencyDialog;
import com.veltenor.note.ui.mine.presenter.SettingCurrencyPresenter;
import com.veltenor.note.ui.record.dialog.EditDialog;
import com.veltenor.note.ui.record.service.PushCurrencyService;
import com.veltenor.note.widget.DecimalInputFilter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SettingCurrencyActivity extends MvpBaseActivity<SettingCurrencyPresenter> implements
        SettingCurrencyContract.SettingCurrencyView {
    /**
     * These two request codes tell apart the two SelectCurrencyActivity results that
     * onActivityResult handles: choosing the default currency, and adding common currencies.
     */
    private static final int REQUEST_CODE_SELECT_CURRENCY = 111;
    private static final int REQUEST_CODE_ADD_COMMON_CURRENCY = 222;

    private TextView currencyNameText;
    private TextView currencyKeyText;
    /**
     * The adapter is built on this list in initRecycler, so the rows show whatever it holds.
     * Item-click positions index it directly, while adapter notifications add
     * getHeaderLayoutCount() to get a row.
     */
    private List<Currency> currencies = new ArrayList<>();
    private SettingCurrencyAdapter adapter;
    private LoadingDialog loadingDialog;
    private TextView updateTimeText;
    private ConstraintLayout currencyLayout;
    /**
     * Kept in step with the header text, and handed to CheckEnableExchangeCurrencyDialog when
     * exchange is disabled.
     */
    private String currentCurrencyName = "";
    /**
     * Stays null until onServiceConnected runs; the header click treats null as not syncing.
     */
    private SyncService syncService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_currency;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        loadingDialog = new LoadingDialog();
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("货币设置");
        updateTimeText = findViewById(R.id.tv_update_time);
        initRecycler();

        initClickListeners();
        // Bound with BIND_AUTO_CREATE so the service is created if needed; onDestroy unbinds it.
        bindService(new Intent(this, SyncService.class), syncConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void initListener() {
        // The header shows the session's current currency key, with its display name looked up
        // through the currency repository.
        String currentKey = UserSession.getCurrentUser().getCurrent_currency();
        currentCurrencyName = ManagerHolder.getCurrencyRepository().getCurrencyNameByKey(currentKey);
        currencyNameText.setText(currentCurrencyName);
        currencyKeyText.setText(currentKey);
        presenter.loadCommonCurrencies();
        // The startup load passes 0 and shows no dialog. The refresh button passes 1 and shows
        // loadingDialog, which only showRates dismisses.
        presenter.refreshRates(0);
    }


    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingCurrencyAdapter(currencies, false);
        recyclerView.setAdapter(adapter);

        // The parent is passed only so the header's layout params can be resolved; attachToRoot is
        // false because addHeaderView does the attaching.
        View headerView = getLayoutInflater().inflate(R.layout.header_setting_currency, (ViewGroup)
                recyclerView.getParent(), false);
        // The header fields are assigned here and nowhere else; initClickListeners
        // (currencyLayout) and initListener (both texts) would throw if they ran first.
        currencyKeyText = headerView.findViewById(R.id.tv_currency_key);
        currencyNameText = headerView.findViewById(R.id.tv_currency_name);
        currencyLayout = headerView.findViewById(R.id.cl_currency);
        adapter.addHeaderView(headerView);

        View footerView = getLayoutInflater().inflate(R.layout.footer_add_common_currency, (ViewGroup)
                recyclerView.getParent(), false);
        adapter.addFooterView(footerView);

        // The footer opens the picker in add-common mode. Its result comes back under
        // REQUEST_CODE_ADD_COMMON_CURRENCY and reaches the else branch of onActivityResult.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingCurrencyActivity.this, SelectCurrencyActivity.class);
                intent.putExtra("intent_is_add_common_currency", true);
                startActivityForResult(intent, REQUEST_CODE_ADD_COMMON_CURRENCY);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Rates are edited against the default currency, which goes to updateCurrencyRate
                // as the first key. Editing the default's own row is therefore refused.
                if (Objects.equals(UserSession.getCurrentUser().getCurrent_currency(), currencies.get(position).key)) {
                    ToastUtils.showShort("此货币汇率不支持修改");
                    return;
                }
                    EditDialog dialog = new EditDialog();
                    dialog.setTitle("更正汇率");
                    dialog.setHint("输入汇率");
                    dialog.setFilter(new DecimalInputFilter(7, Integer.MAX_VALUE, Integer.MAX_VALUE));
                    dialog.setEmptyMessage("请输入汇率");
                    dialog.setPositiveButton("确定", true);
                    dialog.setNegativeButton("取消", true);
                    dialog.show(getSupportFragmentManager(), EditDialog.class.getName());

                    dialog.setInputListener(new EditDialog.InputListener() {
                        @Override
                        public void onInput(String content) {
                            // The filter lets a lone "." through, which is no number either.
                            if (TextUtils.isEmpty(content) || ".".equals(content)) {
                                ToastUtils.showShort("请输入汇率");
                                return;
                            }
                            // This runs after the empty and lone-dot checks, so content parses as
                            // a number here. Input such as "0" or "0.000" parses to 0.0 and is
                            // rejected.
                            if (Double.parseDouble(content) == 0.0) {
                                ToastUtils.showShort("汇率不可以为0");
                                return;
                            }

                            String refreshRate = NumberUtils.format(Double.parseDouble(content), "0.0000");
                            String currentCurrencyKey = UserSession.getCurrentUser().getCurrent_currency();
                            String targetCurrencyKey = currencies.get(position).key;
                            // position is the data index from the click. onRateUpdated gets it
                            // back and shifts it by the header count to redraw that row.
                            presenter.updateCurrencyRate(currentCurrencyKey, targetCurrencyKey, refreshRate, position);
                        }
                    });
            }
        });
    }


    @SuppressLint("CheckResult")
    private void initClickListeners() {
        findViewById(R.id.img_back_general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // throttleFirst drops any further taps within one second of an accepted tap. Each second
        // therefore starts at most one refresh and one loading dialog.
        RxView.clicks(findViewById(R.id.rl_update))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void accept(Object object) throws Exception {
                        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                        presenter.refreshRates(1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is blocked while the bound SyncService reports syncing. If the service
                // is not bound yet, syncService is null and the check lets the tap through.
                if (syncService != null && syncService.isSyncing()) {
                    ToastUtils.showLong("请稍等，数据正在同步中...");
                    return;
                }
                // The exchange setting is read on an IO thread and handled on the main thread. If
                // it is enabled, the presenter decides whether switching may proceed. If not, a
                // dialog is shown with the current currency name.
                ManagerHolder.getUserSettingManager().isExchangeCurrencyEnabled()
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(new LocalResultObserver<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean result) {
                                if (result) {
                                    presenter.checkSwitchCurrency();
                                } else {
                                    CheckEnableExchangeCurrencyDialog dialog = new CheckEnableExchangeCurrencyDialog();
                                    dialog.setCurrencyName(currentCurrencyName);
                                    dialog.show(getSupportFragmentManager(), CheckEnableExchangeCurrencyDialog.class.getName());
                                }
                            }

                            @Override
                            protected void onFailure(String message) {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // The subscription goes to the activity's addDisposable, along
                                // with the other subscriptions registered there.
                                addDisposable(d);
                            }
                        });

            }
        });
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected SettingCurrencyPresenter createPresenter() {
        return new SettingCurrencyPresenter();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in initView.
        unbindService(syncConnection);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker result changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null && data.getExtras() != null) {
            // The header is updated at once from the chosen currency. The presenter then performs
            // the switch and reports back through onDefaultCurrencySwitched.
            if (requestCode == REQUEST_CODE_SELECT_CURRENCY) {          //选择默认货币
                Currency currency = (Currency) data.getExtras().getSerializable("intent_currency");
                if (currency == null) {
                    return;
                }

                currentCurrencyName = currency.name;
                currencyNameText.setText(currency.name);
                currencyKeyText.setText(currency.key);

                presenter.switchDefaultCurrency(currency);

            } else {        //添加常用货币
                // The add result holds either one Currency or a List under the same key, and both
                // become a list here. Any other value leaves addCurrencies empty, and the empty
                // list is still passed to the presenter.
                List<Currency> addCurrencies = new ArrayList<>();
                if (data.getExtras().getSerializable("intent_currency") instanceof Currency) {
                    addCurrencies.add((Currency) data.getExtras().getSerializable("intent_currency"));
                } else if (data.getExtras().getSerializable("intent_currency") instanceof List) {
                    addCurrencies.addAll((Collection<? extends Currency>) data.getExtras().getSerializable("intent_currency"));
                }

                presenter.addCommonCurrencies(currencies, addCurrencies);
            }
        }
    }


    @Override
    public void showDefaultCurrencies(List<Currency> commonCurrencies) {
        if (commonCurrencies == null) {
            return;
        }
        currencies.clear();
        currencies.addAll(commonCurrencies);

        // An empty adapter gets the list through setNewData. Later loads go through replaceData
        // instead.
        if (adapter.getData().size() == 0) {
            adapter.setNewData(currencies);
        } else {
            adapter.replaceData(currencies);
        }
    }

    @Override
    public void showCurrencies(List<Currency> commonCurrencies) {
        if (commonCurrencies == null || commonCurrencies.size() == 0) {
            return;
        }
        try {
            // The index must be taken before addAll changes the size. For example, with one header
            // and three rows, firstNewRow is 4, so adding two currencies notifies rows 4 and 5 as
            // inserted.
            int firstNewRow = adapter.getHeaderLayoutCount() + currencies.size();
            currencies.addAll(commonCurrencies);
            adapter.notifyItemRangeInserted(firstNewRow, commonCurrencies.size());
            adapter.notifyItemChanged(firstNewRow, commonCurrencies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showRateList(List<CurrencyRate> currencyRates) {

        String updateTime;
        // With no rate list, the stored last-update time from the rate helper is shown instead.
        if (currencyRates == null || currencyRates.size() == 0) {
            updateTime = ManagerHolder.getCurrencyRateHelper().getLastUpdate();
        } else {
            updateTime = currencyRates.get(0).last_update;
        }

        updateTimeText.setText("汇率更新于 " + updateTime);
    }


    @Override
    public void showRates(List<CurrencyRate> currencyRates) {
        // This closes the loading dialog opened by the refresh button.
        loadingDialog.dismiss();
        ToastUtils.showToast("更新成功", true);
        if (currencyRates != null && currencyRates.size() > 0) {
            String last_update = currencyRates.get(0).last_update;
            updateTimeText.setText("汇率更新于 " + last_update);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showStoredUpdateTime() {
        String updateTime = ManagerHolder.getCurrencyRateHelper().getLastUpdate();
        updateTimeText.setText("汇率更新于 " + updateTime);
    }

    @Override
    public void onRateUpdated(int position, String rate) {
        ToastUtils.showToast("汇率修改成功", true);
        // position is a data index, so the header count is added to get the adapter row. For
        // example, position 0 with one header redraws row 1.
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }

    @Override
    public void showCurrencyResult(boolean isSuccess, String msg) {
        // On success the picker opens, preselected on the current currency key. Otherwise msg is
        // shown in a TipDialog whose positive button asks the presenter to unbind the other
        // device.
        if (isSuccess) {
            Intent intent = new Intent(this, SelectCurrencyActivity.class);
            intent.putExtra("intent_select_currency_key", UserSession.getCurrentUser().getCurrent_currency());
            startActivityForResult(intent, REQUEST_CODE_SELECT_CURRENCY);
        } else {
            TipDialog tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage(msg);
            tipDialog.setPositiveButton("解除", true);
            tipDialog.setNegativeButton("取消", true);
            tipDialog.show(getSupportFragmentManager(), "checkIsLoginOtherDevice");

            tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String name) {
                    presenter.unbindOtherDevice();
                }
            });
        }
    }

    @Override
    public void openCurrencyPicker() {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("intent_select_currency_key", UserSession.getCurrentUser().getCurrent_currency());
        startActivityForResult(intent, REQUEST_CODE_SELECT_CURRENCY);
    }

    /**
     * Drops every currency that removedCurrencies contains, matching by Currency.equals, then redraws.
     */
    @Override
    public void onCurrenciesRemoved(List<Currency> removedCurrencies) {
        // Removing through the iterator deletes entries during the loop without a
        // ConcurrentModificationException. Removing through the list itself would throw one.
        Iterator<Currency> iterator = currencies.iterator();
        while (iterator.hasNext()) {
            Currency currency = iterator.next();
            if (removedCurrencies.contains(currency)) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDefaultCurrencySwitched() {
        adapter.notifyDataSetChanged();
        // Once the list is redrawn, PushCurrencyService is started.
        PushCurrencyService.start(this);
        ToastUtils.showToast("切换成功", true);
    }

    /**
     * Casts the binder to SyncService.SyncBinder to reach the service instance that the header
     * click checks.
     */
    private ServiceConnection syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            syncService = ((SyncService.SyncBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };
}
