/*
 * Lets the user pick a keyword and returns it to the caller as a RESULT_OK Intent extra under
 * EXTRA_KEYWORD. An optional starting keyword and category id arrive as extras; the category id
 * goes to the presenter to load hot keywords, which fill a list inside a header view. Typed text
 * is debounced and sent to the presenter, and its suggestions replace the header with the typed
 * keyword followed by matches. Clearing the input restores the header. Views and the search
 * adapter are built in initView, while the header and the intent data are handled in initListener.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.train.adapter.SearchKeywordAdapter;
import com.veltenor.note.ui.train.contract.TrainKeywordContract;
import com.veltenor.note.ui.train.presenter.TrainKeywordPresenter;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 关键词搜索
 */
public class KeywordSearchActivity extends MvpBaseActivity<TrainKeywordPresenter> implements TrainKeywordContract.View2 {

    private EditText searchInput;
    private RecyclerView searchRecycler;

    /**
     * Backing list handed to hotAdapter; showKeywords refills it in place and then notifies the
     * adapter.
     */
    private List<String> hotKeywords = new ArrayList<>();
    /**
     * Backing list handed to searchAdapter; it is cleared for empty input, and for results it
     * holds the typed keyword at index 0 followed by the presenter's matches.
     */
    private List<String> searchKeywords = new ArrayList<>();
    private View headerView;
    private SearchKeywordAdapter hotAdapter;
    private SearchKeywordAdapter searchAdapter;
    private String keyword;
    /**
     * Category id from EXTRA_CATE_ID, 0 when the extra or the extras bundle is missing; passed to
     * loadHotKeywords.
     */
    private int cateId;
    /**
     * Subscription to input text changes, disposed in onDestroy.
     */
    private Disposable textChangesDisposable;

    public final static String EXTRA_KEYWORD = "keyword";
    public final static String EXTRA_CATE_ID = "cate_id";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_keyword_search;
    }

    @Override
    protected void initView() {
        // initSearchView must run first, because initListeners registers listeners on the
        // searchAdapter and searchRecycler that it creates.
        initSearchView();
        initListeners();
    }

    @Override
    protected void initListener() {
        // headerView is what the empty-input branch of the text subscriber attaches to
        // searchAdapter, so it has to exist before that branch runs.
        initHeaderView();

        if (getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString(EXTRA_KEYWORD);
            cateId = getIntent().getExtras().getInt(EXTRA_CATE_ID, 0);
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Prefilling the input fires the text-change subscription, so a passed keyword is
            // searched after the debounce without further typing.
            searchInput.setText(keyword);
        }
        presenter.loadHotKeywords(cateId);
        // The soft keyboard opens 300 ms after setup rather than immediately.
        postDelayed(300, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(searchInput);
            }
        });
    }

    private void initHeaderView() {
        // Inflated with a null parent, so it is attached nowhere until searchAdapter.setHeaderView
        // adds it to the search list.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_keyword, null);
        RecyclerView hotRecycler = headerView.findViewById(R.id.hot_recycler);
        hotAdapter = new SearchKeywordAdapter(hotKeywords);
        hotRecycler.setAdapter(hotAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        hotRecycler.setLayoutManager(layoutManager);
        hotRecycler.addItemDecoration(new SpacesItemDecoration(0, 1, Color.parseColor("#f0f1f5")));
        // Tapping a hot keyword ends the activity at once, returning that keyword as RESULT_OK
        // under EXTRA_KEYWORD.
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = (String) adapter.getData().get(position);
                Intent data = new Intent();
                data.putExtra(EXTRA_KEYWORD, item);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

    private void initListeners() {
        searchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hiding happens only when a drag starts, not on fling or idle states.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //隐藏键盘
                    KeyboardUtils.hideSoftInput(searchInput);
                }
            }
        });
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same result contract as a hot keyword tap: the chosen row, which may be the
                // typed keyword at index 0, is returned under EXTRA_KEYWORD.
                KeyboardUtils.hideSoftInput(searchInput);
                String item = (String) adapter.getData().get(position);
                Intent data = new Intent();
                data.putExtra(EXTRA_KEYWORD, item);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // textChanges emits the current text on subscription and on every edit. debounce keeps
        // only the last value after 100 ms without changes, and observeOn moves delivery to the
        // main thread because the adapter updates below must run there.
        textChangesDisposable = RxTextView.textChanges(searchInput)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence keyWord) throws Exception {
                        LogUtils.log("SearchRecordActivity", "key: " + keyWord);
                        // Reads the field rather than the emitted value, so the decision uses the
                        // text as it stands at delivery time.
                        String inputStr = searchInput.getText().toString();
                        // Empty input clears the suggestions and puts the hot keyword header back;
                        // non-empty input asks the presenter, whose answer comes back through
                        // showKeywordResult.
                        if (TextUtils.isEmpty(inputStr)) {
                            searchKeywords.clear();
                            searchAdapter.notifyDataSetChanged();
                            searchAdapter.setHeaderView(headerView);
                        } else {
                            presenter.searchKeyword(inputStr);
                        }
                    }
                });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query, and with empty input it returns early
                // without hiding the keyboard. Any other action just hides the keyboard. Returning
                // true marks every action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索按钮回调
                    String inputStr = searchInput.getText().toString();
                    if (TextUtils.isEmpty(inputStr)) {
                        return true;
                    }
                    presenter.searchKeyword(inputStr);
                }
                KeyboardUtils.hideSoftInput(searchInput);
                return true;
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(searchInput);
                finish();
            }
        });
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending debounced events from reaching the views of a destroyed
        // activity.
        if (textChangesDisposable != null) {
            textChangesDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * showKeywordResult uses this to drop results that arrive after the input was cleared.
     */
    public boolean isSearchInputEmpty() {
        String inputStr = searchInput.getText().toString();
        return TextUtils.isEmpty(inputStr);
    }

    private void initSearchView() {
        searchInput = findViewById(R.id.et_keys);
        searchRecycler = findViewById(R.id.search_recycler);
        searchAdapter = new SearchKeywordAdapter(searchKeywords);
        searchRecycler.setAdapter(searchAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public TrainKeywordPresenter createPresenter() {
        return new TrainKeywordPresenter();
    }

    @Override
    public void showKeywords(List<String> list) {
        // A null list leaves the current hot keywords unchanged.
        if (list != null) {
            hotKeywords.clear();
            hotKeywords.addAll(list);
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showKeywordResult(String key, List<String> list) {
        // Results that land after the user cleared the box are ignored, so the header view stays
        // in place.
        if (isSearchInputEmpty()) return;
        // The typed key is always listed first: key "tea" with matches [teapot, tea set] gives
        // [tea, teapot, tea set], and with null or empty matches just [tea]. In both branches the
        // header is removed so that only these rows show.
        if (list == null || list.size() == 0) {
            searchKeywords.clear();
            searchKeywords.add(key);
            searchAdapter.setKeyword(key);
            searchAdapter.notifyDataSetChanged();
            searchAdapter.removeAllHeaderView();
        } else {
            searchKeywords.clear();
            searchKeywords.add(key);
            searchKeywords.addAll(list);
            searchAdapter.setKeyword(key);
            searchAdapter.notifyDataSetChanged();
            searchAdapter.removeAllHeaderView();
        }
    }
}
