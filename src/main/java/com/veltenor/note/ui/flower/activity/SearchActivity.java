package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.flower.bean.Association;
import com.veltenor.note.ui.flower.contract.SearchContract;
import com.veltenor.note.ui.flower.presenter.SearchPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Goods search box (extra "keyword" fills it). With the box empty the list shows the search
 * history; while typing it shows the server's suggestions. Searching opens SearchResultActivity.
 */
public class SearchActivity extends MvpBaseActivity<SearchContract.IPresenter> implements SearchContract.SearchView {
    private EditText keywordEdit;
    private TextView listTitleText;
    private View clearHistoryView;
    private final List<String> words = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> wordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected SearchContract.IPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        keywordEdit = findViewById(R.id.et_keyword);
        listTitleText = findViewById(R.id.tv_list_title);
        clearHistoryView = findViewById(R.id.tv_clear_history);
        RecyclerView recyclerView = findViewById(R.id.rv_words);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wordAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_word, words) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_word, item);
            }
        };
        wordAdapter.setOnItemClickListener((adapter, view, position) -> search(words.get(position)));
        recyclerView.setAdapter(wordAdapter);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(keywordEdit.getText().toString()));
        clearHistoryView.setOnClickListener(v -> {
            presenter.clearHistory();
            presenter.loadHotWords();
        });
        keywordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(keywordEdit.getText().toString());
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initListener() {
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            keywordEdit.setText(keyword);
            keywordEdit.setSelection(keyword.length());
        }
        presenter.loadHotWords();
        addDisposable(RxTextView.textChanges(keywordEdit)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> {
                    if (TextUtils.isEmpty(text.toString().trim())) {
                        presenter.loadHotWords();
                    } else {
                        presenter.loadSuggestions(text.toString());
                    }
                }));
    }

    private void search(String keyword) {
        keyword = keyword.trim();
        if (keyword.isEmpty()) {
            ToastUtils.show("请输入要搜索的宝贝");
            return;
        }
        presenter.saveHistory(keyword);
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        finish();
    }

    @Override
    public void showSuggestions(Association association) {
        // A suggestion that arrives after the box was emptied is dropped.
        if (TextUtils.isEmpty(keywordEdit.getText().toString().trim())) {
            return;
        }
        listTitleText.setText("搜索建议");
        clearHistoryView.setVisibility(View.GONE);
        showWords(association == null ? null : association.data);
    }

    @Override
    public void showHotWords(List<String> historyWords) {
        listTitleText.setText("历史搜索");
        clearHistoryView.setVisibility(historyWords == null || historyWords.isEmpty() ? View.GONE : View.VISIBLE);
        showWords(historyWords);
    }

    private void showWords(List<String> newWords) {
        words.clear();
        if (newWords != null) {
            words.addAll(newWords);
        }
        wordAdapter.notifyDataSetChanged();
    }
}
