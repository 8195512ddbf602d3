/*
 * Shows a keyword search over the user's records, with income and expense totals in a list header
 * and a placeholder view when nothing matches. Searches start from two places: a 500 ms debounce
 * on the input text, and the keyboard's search action. Both call presenter.searchRecords with the
 * current user id, and the presenter answers through showSearchResults. That method refreshes the
 * shared records list, the empty view and the header totals. Record-change events from EventBus
 * repeat the search with whatever text is in the box. initView must create the adapter before the
 * empty view and header are attached, because both hang on it.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.RecordPairEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.mine.activity.TransferBillDetailActivity;
import com.veltenor.note.ui.record.adapter.SearchAdapter;
import com.veltenor.note.ui.record.contract.SearchRecordsContract;
import com.veltenor.note.ui.record.presenter.SearchRecordsPresenter;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.ClearEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchRecordActivity extends MvpBaseActivity<SearchRecordsContract.IPresenter> implements SearchRecordsContract.SearchRecordsView {

    private ClearEditText searchInput;
    private RecyclerView recyclerView;
    private SearchAdapter searchAdapter;
    /**
     * The same list instance is handed to SearchAdapter, so showSearchResults changes it in place
     * with clear and addAll; assigning a new list after the adapter exists would leave the adapter
     * showing the old one.
     */
    private List<Record> records = new ArrayList<>();
    private TextView incomeText;
    private TextView payText;
    private TextView emptyDescText;
    private View emptyView;

    /**
     * Adds each record's rate_money to the income total when income is 1, and to the pay total for
     * any other value. For example, records (income 1, 20.5) and (income 2, 3) give an income
     * total of 20.5 and a pay total of 3. A total of zero hides its label. Null or empty data
     * writes zero labels and returns before the visibility checks, so the labels keep their
     * previous visibility.
     */
    private void updateSummary(List<Record> data) {
        double allPayMoney = 0.0d;
        double allIncomeMoney = 0.0d;
        if (data == null || data.size() == 0) {
            incomeText.setText("收入:" + "0.00");
            payText.setText("支出:" + "0.00");
            return;
        }

        for (Record record : data) {
            if (record.income == 1) {
                allIncomeMoney += Double.valueOf(record.rate_money.doubleValue());
            } else {
                allPayMoney += Double.valueOf(record.rate_money.doubleValue());
            }
        }

        if (allIncomeMoney == 0) {
            incomeText.setVisibility(View.GONE);
        } else {
            incomeText.setVisibility(View.VISIBLE);
        }

        if (allPayMoney == 0) {
            payText.setVisibility(View.GONE);
        } else {
            payText.setVisibility(View.VISIBLE);
        }

        // The symbol comes from the current user's selected currency, not from each record's own
        // currency.
        String currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser()
                .getCurrent_currency());

        incomeText.setText("收入:" + currencySymbol + NumberUtils.formatMoney(allIncomeMoney));

        payText.setText("支出:" + currencySymbol + NumberUtils.formatMoney(allPayMoney));
    }

    /**
     * Inflates a new empty layout on every call and registers it with the adapter. The emptyView
     * and emptyDescText fields that showSearchResults updates later are set here. Keys longer than
     * 6 characters are cut to their first 6 plus an ellipsis, so "groceries" shows as " \"
     * grocer... \" ". An empty key leaves the layout's default description.
     */
    private void showEmptyView(String keys) {
        emptyView = LayoutInflater.from(this).inflate(R.layout.search_empty, null);
        emptyDescText = emptyView.findViewById(R.id.tv_empty_desc);
        if (!TextUtils.isEmpty(keys)) {
            if (keys.length() > 6) {
                String format = keys.substring(0, 6);
                emptyDescText.setText(String.format(" \" %s... \" ", format));
            } else {
                emptyDescText.setText(String.format(" \" %s \" ", keys));
            }
        }
        searchAdapter.setEmptyView(emptyView);
    }

    /**
     * 添加header
     */
    private void addHeaderView() {
        // The header's two TextViews become the targets that updateSummary writes to, so this must
        // run before any results arrive.
        View headerView = LayoutInflater.from(this).inflate(R.layout.search_header, null);
        payText = headerView.findViewById(R.id.tv_pay);
        incomeText = headerView.findViewById(R.id.tv_income);
        searchAdapter.setHeaderView(headerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // Registration lets the @Subscribe methods below receive events while this screen exists.
        EventBusHelper.registerIfAbsent(SearchRecordActivity.this);
        searchInput = findViewById(R.id.et_keys);
        searchInput.setSearchDrawable(getResources().getDrawable(R.drawable.search_two));
        recyclerView = findViewById(R.id.search_recycler);
        records = new ArrayList<>();
        searchAdapter = new SearchAdapter(records);
        recyclerView.setAdapter(searchAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchRecordActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        showEmptyView("");
        addHeaderView();

        // 键盘弹出
        postDelayed(300L, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(searchInput);
            }
        });

        // 滑动时关闭键盘
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(searchInput);
                }
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records with flow 1 open the bill detail screen and records with flow 2 open the
                // transfer detail screen; any other flow opens nothing, but the keyboard is still
                // hidden. The record travels as the "record" extra.
                Record record = ((Record) adapter.getData().get(position));
                if (record.flow == 1) {
                    Intent intent = new Intent(SearchRecordActivity.this, BillDetailActivity.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                } else if (record.flow == 2) {
                    Intent intent = new Intent(SearchRecordActivity.this, TransferBillDetailActivity.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                }

                KeyboardUtils.hideSoftInput(searchInput);
            }
        });
        // RxBinding's textChanges emits the current text on subscribe, so an empty-key search runs
        // about 500 ms after the screen opens. After that, a search fires only when typing pauses
        // for 500 ms. Debounce delivers on a background scheduler, so observeOn moves the result
        // back to the main thread before views or the presenter are touched.
        RxTextView.textChanges(searchInput).debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        LogUtils.d("SearchRecordActivity", "key: " + charSequence);
                        String s = searchInput.getText().toString();
                        presenter.searchRecords(UserSession.getUserId(), s);
                    }
                });

        // An empty key on the search action clears the results through showSearchResults(null) and
        // returns without hiding the keyboard. A non-empty key starts a search and then hides the
        // keyboard. Other actions only hide the keyboard, and every action is consumed by
        // returning true.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchInput.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        showSearchResults(null);
                        return true;
                    } else {
                        presenter.searchRecords(UserSession.getUserId(), key);
                    }
                }

                KeyboardUtils.hideSoftInput(searchInput);
                return true;
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(searchInput);
                finish();
            }
        });

        KeyboardUtils.setupKeyboardPadding(this);
    }


    /**
     * Empty or null results clear the list. The empty view is then shown with the truncated key,
     * or hidden with a blank description when the trimmed input is empty. For example, input of
     * only spaces hides the placeholder. The adapter is notified after the list changes, and the
     * header totals are recalculated from the same argument.
     */
    @Override
    public void showSearchResults(List<Record> datas) {
        if (datas == null || datas.size() == 0) {
            records.clear();
            String key = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                emptyView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(key)) {
                    if (key.length() > 6) {
                        String format = key.substring(0, 6);
                        emptyDescText.setText(String.format(" \" %s... \" ", format));
                    } else {
                        emptyDescText.setText(String.format(" \" %s \" ", key));
                    }
                }
            } else {
                emptyView.setVisibility(View.GONE);
                emptyDescText.setText("");
            }

        } else {
            records.clear();
            records.addAll(datas);
        }

        searchAdapter.notifyDataSetChanged();

        updateSummary(datas);
    }

    /**
     * Each of these handlers repeats the current search so the results reflect the changed data.
     * The first three run on the poster's thread by EventBus default, while the last is delivered
     * on the main thread.
     */
    @Subscribe
    public void deleteRecordEvent(RecordSelectEvent event) {
        String searchKey = searchInput.getText().toString();
        presenter.searchRecords(UserSession.getUserId(), searchKey);
    }

    @Subscribe
    public void updateRecordEvent(RecordEvent event) {
        String searchKey = searchInput.getText().toString();
        presenter.searchRecords(UserSession.getUserId(), searchKey);
    }

    @Subscribe
    public void updateTransferRecordEvent(RecordPairEvent event) {
        String searchKey = searchInput.getText().toString();
        presenter.searchRecords(UserSession.getUserId(), searchKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadRecordTypeEvent(RecordTypeEvent event) {
        String searchKey = searchInput.getText().toString();
        presenter.searchRecords(UserSession.getUserId(), searchKey);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public SearchRecordsContract.IPresenter createPresenter() {
        return new SearchRecordsPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(SearchRecordActivity.this);
    }
}
