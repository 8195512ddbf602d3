/*
 * Shows goods search results for the keyword from the intent in two SearchResultFragment
 * instances, "tb" and "jd", which share one container; the platform radio buttons switch which one
 * is visible. The sort buttons do not call the fragments. They post a StringPairEvent of field and
 * order through EventBusHelper, so every subscriber on the bus gets the same sort. searchAgain
 * reopens SearchActivity with the current keyword and closes this screen, whether the user tapped
 * the keyword or a RefreshEvent arrived.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.RefreshEvent;
import com.veltenor.note.event.StringPairEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.flower.fragment.SearchResultFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Goods found for a keyword (extra "keyword"), one tab a platform (Taobao, JD), sorted by
 * relevance, sales or price. Tapping the keyword, or the retry of an empty result, goes back to
 * the search box.
 */
public class SearchResultActivity extends BaseActivity {
    private String keyword;
    private SearchResultFragment tbFragment;
    private SearchResultFragment jdFragment;
    /**
     * Kept across taps on the other sort buttons, so price, then sales, then price again sends
     * "asc" and then "desc".
     */
    private boolean priceAscending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        // Registering here lets handlerRetrySearchGoodsKeywordEvent receive RefreshEvent while
        // this screen exists.
        EventBusHelper.registerIfAbsent(this);
        keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.tv_keyword)).setText(keyword);
        findViewById(R.id.tv_keyword).setOnClickListener(v -> searchAgain());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Both fragments get the same keyword, so each searches it on its own platform.
        tbFragment = newResultFragment("tb", keyword);
        jdFragment = newResultFragment("jd", keyword);
        // Index 0 makes tbFragment, the first one listed, the fragment shown at start.
        loadMultipleRootFragment(R.id.fl_container, 0, tbFragment, jdFragment);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rb_tb).setOnClickListener(v -> showHideFragment(tbFragment));
        findViewById(R.id.rb_jd).setOnClickListener(v -> showHideFragment(jdFragment));
        findViewById(R.id.rb_sort_default).setOnClickListener(v -> EventBusHelper.post(new StringPairEvent("", "")));
        findViewById(R.id.rb_sort_sales).setOnClickListener(v -> EventBusHelper.post(new StringPairEvent("sales", "desc")));
        // Each tap on price turns the order round, starting with the cheapest first.
        findViewById(R.id.rb_sort_price).setOnClickListener(v -> {
            priceAscending = !priceAscending;
            EventBusHelper.post(new StringPairEvent("price", priceAscending ? "asc" : "desc"));
        });
    }

    /**
     * Packs the platform and keyword into the fragment's arguments, the only way this activity
     * hands them over.
     */
    private static SearchResultFragment newResultFragment(String platform, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        bundle.putString("keyword", keyword);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passing the keyword back pre-fills the search box, and finish keeps this result page off the
     * back stack.
     */
    private void searchAgain() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        finish();
    }

    /**
     * The empty result's "try another keyword".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerRetrySearchGoodsKeywordEvent(RefreshEvent event) {
        searchAgain();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs through EventBusHelper before the base class's onDestroy.
        EventBusHelper.removeStickyEvent(this);
        super.onDestroy();
    }
}
