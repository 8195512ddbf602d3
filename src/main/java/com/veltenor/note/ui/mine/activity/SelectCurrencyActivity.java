/*
 * Shows all currencies in an indexed list with a search header and a hot-recommend header. The
 * user either picks one currency or, in common-currency mode, ticks several and returns them
 * together. initView binds the views and builds the adapters, then initListener reads the launch
 * extras and starts the load. A network request supplies the hot list, and then the full list is
 * read from the repository, flagged on an I/O thread and shown on the main thread. The lists and
 * the commonMode flag are shared with the header adapter and its click listeners.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.adapter.callback.ItemActionListener;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.mine.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.veltenor.note.ui.mine.adapter.SelectCurrencyAdapter;
import com.veltenor.note.ui.mine.bean.CommonCurrencyEntity;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.RecyclerViewUtils;
import com.veltenor.note.widget.recyclerview.IndexBar.widget.IndexBar;
import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;
import com.veltenor.note.widget.recyclerview.suspension.SuspensionDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrencyActivity extends BaseActivity {

    /**
     * Request code the search header uses when it starts the search screen for a result.
     */
    static final int REQUEST_SEARCH_CURRENCY = 333;

    public static final String EXTRA_IS_ADD_ACCOUNT = "intent_is_add_account";
    public static final String EXTRA_IS_ADD_COMMON_CURRENCY = "intent_is_add_common_currency";
    public static final String EXTRA_SELECT_CURRENCY_KEY = "intent_select_currency_key";

    /**
     * Result extra key. It carries a single Currency when one is picked, or an ArrayList of
     * Currency from the done button in common-currency mode.
     */
    public static final String EXTRA_CURRENCY = "intent_currency";

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.rv)
    RecyclerView recyclerView;

    @BindView(R.id.indexBar)
    IndexBar indexBar;//索引条
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint;//显示在中间的索引

    /**
     * Set with findViewById at the end of setupRecyclerView. loadCurrencies and the scroll
     * listener both rely on it being set by then.
     */
    private IndexBar sideIndexBar;
    private SuspensionDecoration suspensionDecoration;
    private HeaderRecyclerAndFooterWrapperAdapter headerAdapter;
    /**
     * Index source for the side bar and the sticky section titles. It holds the hot-recommend
     * entity first, then the currencies appended after a successful load.
     */
    private List<IndexEntity> indexItems = new ArrayList<>();

    /**
     * Holds one entity, created in setupRecyclerView, whose list backs the hot-recommend header.
     * The code always reads it as element 0.
     */
    private List<CommonCurrencyEntity> commonCurrencyEntities = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    List<Currency> currencyList = new ArrayList<>();
    SelectCurrencyAdapter adapter;
    private Disposable loadSubscription;
    /**
     * True when the screen was opened to edit common currencies. In that mode taps toggle flags
     * instead of returning a result at once.
     */
    boolean commonMode;
    private String selectedKey;
    private LoadingDialog loadingDialog;

    /**
     * Collects each currency flagged COMMON, from the hot list first and then the full list. Any
     * currency already collected, as judged by contains, is skipped. The result is returned as an
     * ArrayList extra.
     */
    private void returnSelectedCurrencies() {
        ArrayList<Currency> selectedCurrencies = new ArrayList<>();

        for (Currency currency : commonCurrencyEntities.get(0).getCommonCurrencyList()) {
            if (currency.common == Currency.COMMON && !selectedCurrencies.contains(currency)) {
                selectedCurrencies.add(currency);
            }
        }

        for (Currency currency : currencyList) {
            if (currency.common == Currency.COMMON && !selectedCurrencies.contains(currency)) {
                selectedCurrencies.add(currency);
            }
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_CURRENCY, selectedCurrencies);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Loads the full list from the repository together with the given hot list, and sets the
     * COMMON flag on both lists before they are shown.
     */
    private void loadCurrencies(final List<Currency> commonCurrencies) {
        loadSubscription = ManagerHolder.getCurrencyRepository().getCurrenciesAsync().subscribeOn(Schedulers.io()).doOnNext(new Consumer<List<Currency>>() {
            @Override
            public void accept(List<Currency> currencies) throws Exception {
                // In common-currency mode a currency is flagged when the repository's stored
                // common list contains it. This runs on the I/O thread, before the main-thread
                // consumer.
                if (commonMode) {
                    List<Currency> dbCurrencyList = ManagerHolder.getCurrencyRepository().getCommonCurrencies();
                    for (Currency currency : currencies) {
                        if (dbCurrencyList.contains(currency)) {
                            currency.common = Currency.COMMON;
                        } else {
                            currency.common = Currency.UNCOMMON;
                        }
                    }
                    for (Currency currency : commonCurrencies) {
                        if (dbCurrencyList.contains(currency)) {
                            currency.common = Currency.COMMON;
                        } else {
                            currency.common = Currency.UNCOMMON;
                        }
                    }
                } else {
                    // Outside that mode only the currency whose key equals selectedKey is flagged.
                    // With selectedKey "USD", the row keyed "USD" gets COMMON and every other row
                    // gets UNCOMMON; an empty or null key clears them all.
                    for (Currency currency : currencies) {
                        if (TextUtils.isEmpty(selectedKey)) {
                            currency.common = Currency.UNCOMMON;
                        } else if (TextUtils.equals(currency.key, selectedKey)) {
                            currency.common = Currency.COMMON;
                        } else {
                            currency.common = Currency.UNCOMMON;
                        }
                    }

                    for (Currency currency : commonCurrencies) {
                        if (TextUtils.isEmpty(selectedKey)) {
                            currency.common = Currency.UNCOMMON;
                        } else if (TextUtils.equals(currency.key, selectedKey)) {
                            currency.common = Currency.COMMON;
                        } else {
                            currency.common = Currency.UNCOMMON;
                        }
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Currency>>() {
            @Override
            public void accept(List<Currency> currencies) throws Exception {
                loadingDialog.dismissAllowingStateLoss();
                // A null or empty result leaves the shown rows and the hot list as they were.
                if (currencies != null && currencies.size() != 0) {

                    currencyList.clear();
                    currencyList.addAll(currencies);
                    // Sorting happens before replaceData and before the list is copied into
                    // indexItems, so the rows, the side bar and the sticky titles share one order.
                    sideIndexBar.getDataHelper().sortSourceData(currencyList);
                    adapter.replaceData(currencyList);

                    headerAdapter.notifyDataSetChanged();
                    // 设置数据
                    indexItems.addAll(currencyList);
                    // The currencies are appended behind the hot-recommend entity added in
                    // setupRecyclerView, then fed to the side bar and the sticky titles.
                    sideIndexBar.setSourceData(indexItems).requestLayout();
                    suspensionDecoration.setDatas(indexItems);

                    // The hot list is swapped in only at this point. Header position 1, the hot
                    // header, is then rebound so that it builds a new nested adapter over that
                    // list.
                    commonCurrencyEntities.get(0).setCommonCurrencyList(commonCurrencies);
                    headerAdapter.notifyItemRangeChanged(1, 1);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingDialog.dismissAllowingStateLoss();
                // On error the shown list stays as it was, and the message is only logged.
                LogUtils.debug("TAG", "E = " + throwable.getMessage());
            }
        });
    }

    /**
     * Shows the loading dialog and then loads. When offline, or when the request fails, the full
     * list still loads but with an empty hot list. On success the server's list becomes the hot
     * list.
     */
    private void fetchCurrencyList() {
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadCurrencies(new ArrayList<>());
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .getCurrencyList().compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<Currency>>() {
                    @Override
                    protected void onFailure(String message) {
                        ToastUtils.show(message);
                        loadingDialog.dismissAllowingStateLoss();
                        loadCurrencies(new ArrayList<>());
                    }

                    @Override
                    protected void onSuccess(List<Currency> data) {
                        loadCurrencies(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                });
    }

    /**
     * Builds the list, its two headers, the sticky titles and the side index bar. It must run
     * before any load, because loadCurrencies reads the header entity and the indexItems seeded
     * here.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        List<Currency> commonCurrencyList = new ArrayList<>();
        commonCurrencyEntities.add(new CommonCurrencyEntity(commonCurrencyList, "热门推荐", "热"));

        // 热门推荐作为第一组添加到索引集合
        indexItems.addAll(commonCurrencyEntities);

        adapter = new SelectCurrencyAdapter(this, currencyList);
        adapter.setItemListener(new ItemActionListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.show("网络连接错误");
                    return;
                }
                // The position is used directly as an index into currencyList, the list this
                // adapter shows.
                Currency currency = currencyList.get(position);
                if (commonMode) {
                    if (currency.common == Currency.COMMON) {
                        currency.common = Currency.UNCOMMON;
                    } else {
                        currency.common = Currency.COMMON;
                    }

                    // The toggled flag is copied to hot-list entries with the same key. All
                    // headers are then rebound so their check marks match.
                    for (int index = 0; index < commonCurrencyEntities.get(0).getCommonCurrencyList().size(); index++) {
                        Currency c =  commonCurrencyEntities.get(0).getCommonCurrencyList().get(index);

                        if (TextUtils.equals(currency.key, c.key)) {
                            c.common = currency.common;
                        }
                    }
                    headerAdapter.notifyDataSetChanged();
                } else {
                    Intent data2 = new Intent();
                    data2.putExtra(EXTRA_CURRENCY, currency);
                    setResult(RESULT_OK, data2);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                return false;
            }
        });

        headerAdapter = new CurrencyHeaderAdapter(this, adapter);

        // Header 0 is the search box and header 1 is the hot-recommend block. The hot block
        // receives the entity, which onBindHeaderHolder gets as realDatas.
        headerAdapter.setHeaderView(0, R.layout.header_search_currency, null);
        headerAdapter.setHeaderView(1, R.layout.header_hot_bank, commonCurrencyEntities.get(0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reads decoration 0, which is the SuspensionDecoration added below before
                // RecyclerViewUtils.setup. It then highlights the side-bar slot for the title
                // pinned at the top, and the hot-recommend title maps to slot 0.
                SuspensionDecoration decoration = (SuspensionDecoration) recyclerView.getItemDecorationAt(0);
                String currentTag = decoration.getCurrentTitle();
                int position;
                if (!"热门推荐".equals(currentTag)) {
                    position = sideIndexBar.getIndexDatas().indexOf(currentTag);
                } else {
                    position = 0;
                }
                sideIndexBar.setSelectPosition(position);
                sideIndexBar.invalidate();
            }
        });
        recyclerView.setAdapter(headerAdapter);

        // The offset is the header count minus the one hot-recommend entity, because the hot
        // header is itself the first index item. With the two headers above, 2 - 1 = 1, so only
        // the search header is skipped.
        suspensionDecoration = new SuspensionDecoration(this, indexItems).setHeaderViewCount(headerAdapter.getHeaderViewCount() - commonCurrencyEntities.size());

        recyclerView.addItemDecoration(suspensionDecoration);

        RecyclerViewUtils.setup(this, recyclerView, true, indexItems);
        TextView hintView = findViewById(R.id.tvSideBarHint);
        // Gets the same layout manager and header offset as the sticky titles, so the two stay in
        // line.
        sideIndexBar = findViewById(R.id.indexBar);//初始化 IndexBar
        sideIndexBar.setPressedHintView(hintView)
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager)
                .setHeaderViewCount(headerAdapter.getHeaderViewCount() - commonCurrencyEntities.size());
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The dialog must exist before initListener calls fetchCurrencyList, which shows it.
        loadingDialog = new LoadingDialog();
        tvRight.setText("完成");
        tvRight.setTextColor(Color.parseColor("#ffc44c"));

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The done button returns the ticked currencies; initListener makes it visible only in
        // common-currency mode.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelectedCurrencies();
            }
        });

        setupRecyclerView();
    }

    @Override
    protected void initListener() {
        // Reads the mode and the preselected key before the load, because loadCurrencies uses both
        // when it sets flags. The title is chosen by the mode and, outside common-currency mode,
        // by EXTRA_IS_ADD_ACCOUNT.
        commonMode = getIntent().getBooleanExtra(EXTRA_IS_ADD_COMMON_CURRENCY, false);
        selectedKey = getIntent().getStringExtra(EXTRA_SELECT_CURRENCY_KEY);
        if (commonMode) {
            tvRight.setVisibility(View.VISIBLE);
            tvTitle.setText("选择常用货币");
        } else {
            tvRight.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra(EXTRA_IS_ADD_ACCOUNT, false)) {
                tvTitle.setText("选择账户币种");
            } else {
                tvTitle.setText("选择记账货币");
            }
        }
        fetchCurrencyList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A currency picked on the search screen scrolls the list to that currency. Outside
        // common-currency mode it is instead passed straight back to this screen's caller.
        if (resultCode == RESULT_OK && data.hasExtra(EXTRA_CURRENCY)) {
            Currency currency = (Currency) data.getSerializableExtra(EXTRA_CURRENCY);
            if (currency == null) {
                return;
            }
            if (commonMode) {
                // The +1 skips the search header, since indexItems[0] is the hot header. A
                // currency at index 5 of indexItems sits at list position 6, and one that is
                // absent gives -1 and so scrolls to position 0.
                int position = indexItems.indexOf(currency) + 1;
                try {
                    layoutManager.scrollToPositionWithOffset(position, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent dataFromSearch = new Intent();
                dataFromSearch.putExtra(EXTRA_CURRENCY, currency);
                setResult(RESULT_OK, dataFromSearch);
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the repository load if it is still running, so its main-thread callback does
        // not touch views after the screen is gone.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_currency;
    }

}
