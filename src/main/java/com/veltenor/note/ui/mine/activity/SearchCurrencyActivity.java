/*
 * Lets the user pick a currency by typing a filter over the full currency list. initListener loads
 * every currency once into allCurrencies. After each edit and a 300 ms pause, the text is trimmed,
 * upper-cased and matched on an IO thread against each currency's name and key. Matches are copied
 * into searchResults, the list the adapter was built on, and an empty result for a non-empty query
 * attaches a "not included" empty view. Tapping a row returns that Currency under the extra
 * "intent_currency" with RESULT_OK and closes the screen.
 */
package com.veltenor.note.ui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.mine.adapter.SettingCurrencyAdapter;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.RecyclerViewUtils;
import com.veltenor.note.widget.textview.DrawableEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchCurrencyActivity extends BaseActivity {

    @BindView(R.id.et_content)
    DrawableEditText etContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_bank)
    RecyclerView recyclerView;

    private TextView emptyTextView;
    private Disposable disposable;
    private SettingCurrencyAdapter adapter;
    /**
     * Inflated once and reused. It can be attached to the adapter, and a View may have only one
     * parent, so every path detaches it from its current parent before it could be set again.
     */
    private View emptyView;

    /**
     * This is the same list instance handed to the adapter. It is only changed in place (clear,
     * addAll) and never reassigned; a new list would not reach the adapter.
     */
    private List<Currency> searchResults = new ArrayList<>(); // 创建一个空集合，用于存放搜索到的结果
    private List<Currency> allCurrencies = new ArrayList<>(); //创建一个空集合，用于存放所有返回进来的币种


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the currency load is held in this field; the search subscription is passed to
        // addDisposable instead.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void initView() {
        // Binding must come first because both setup methods use the bound views. The listeners'
        // callbacks also use emptyView and adapter, which initRecyclerView creates.
        ButterKnife.bind(this);
        initRecyclerView();
        initSearchListeners();
    }


    @Override
    protected void initListener() {
        // The loaded list is appended to allCurrencies, so searches run before it arrives scan an
        // empty or partial list. On failure nothing is added and every query finds no match.
        disposable =
            ManagerHolder.getCurrencyRepository().getCurrenciesAsync()
            .compose(RxSchedulers.applySchedulers())
            .subscribe(new Consumer<List<Currency>>() {
                @Override
                public void accept(List<Currency> list) throws Exception {
                    allCurrencies.addAll(list);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_bank;
    }

    private void initSearchListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etContent.setDrawableRightClickListener(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onRightClick(View v) {
                //清空并且刷新列表
                etContent.setText("");
                // Clears the list at once instead of waiting for the debounced emission that
                // setText("") also causes.
                searchResults.clear();

                //移除空布局
                ViewGroup parent = (ViewGroup) emptyView.getParent();
                if (parent != null) {
                    parent.removeView(emptyView);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // textChanges emits the field's current text on subscription; skip(1) drops the first
        // value that gets past the 300 ms debounce, so that first text is not searched.
        RxTextView.textChanges(etContent)
            .debounce(300, TimeUnit.MILLISECONDS) //控制输入发射频率，
            .skip(1) //去除一次发射
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .map(new Function<CharSequence, String>() {
                @Override
                public String apply(CharSequence charSequence) throws Exception {
                    String s = charSequence.toString().trim();
                    // String.contains is case-sensitive, so input "usd" is searched as "USD" and
                    // matches only where the name or key holds those exact upper-case characters.
                    return s.toUpperCase(); //转为大写
                }
            })
            .observeOn(Schedulers.io())
            .map(new Function<String, List<Currency>>() {
                @Override
                public List<Currency> apply(String s) throws Exception {
                    // A fresh list for every query so results never mix with those of the previous
                    // search.
                    List<Currency> results = new ArrayList<>();
                    // Whitespace-only input trims to "", skips the scan, returns an empty list and
                    // hides the delete icon.
                    if (!TextUtils.isEmpty(s)) {
                        // This map runs on an IO thread, so changes to the EditText are posted to
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示删除键
                                Drawable drawable = getResources().getDrawable(R.drawable.delete);
                                // setCompoundDrawables uses the drawable's existing bounds, so
                                // without setBounds the icon would have no size and not show.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                EditText editText = etContent;
                                // Index 0 is the left drawable, kept as is; the delete icon
                                // becomes the right drawable and top and bottom are cleared.
                                editText.setCompoundDrawables(editText.getCompoundDrawables()[0], null, drawable, null);
                            }
                        });
                        int len = allCurrencies.size();
                        for (int j = 0; j < len; j++) {
                            // A currency matches if the query is a substring of its name or of its
                            // key; with || it is added at most once, in allCurrencies order.
                            if (allCurrencies.get(j).getName().contains(s) || allCurrencies.get(j).getKey().contains(s)) {
                                results.add(allCurrencies.get(j));
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //不显示删除键
                                Drawable drawable = getResources().getDrawable(R.drawable.delete);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                EditText editText = etContent;
                                // Passing null on the right removes the delete icon while keeping
                                // the left drawable.
                                editText.setCompoundDrawables(editText.getCompoundDrawables()[0], null, null, null);
                            }
                        });
                    }
                    // Returns a new list; onNext copies it into the list the adapter holds.
                    return results;
                }
            })
            .observeOn(AndroidSchedulers.mainThread()) //操作UI 主要在UI线程
            .subscribe(new Observer<List<Currency>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The search subscription goes to the base activity's addDisposable rather
                    // than into the disposable field.
                    addDisposable(d);
                }

                @Override
                public void onNext(List<Currency> currencies) {
                    // Copied into the adapter's own list rather than assigned, for the reason
                    // given on searchResults.
                    searchResults.clear();
                    searchResults.addAll(currencies);
                    if (currencies.isEmpty()) {
                        String content = etContent.getText().toString().trim();
                        ViewGroup parent = (ViewGroup) emptyView.getParent();
                        if (parent != null) {
                            parent.removeView(emptyView);
                        }
                        // The message uses the field's trimmed text as typed, not the upper-cased
                        // query: typing "xyz" with no match shows "xyz". With an empty field the
                        // view stays detached and no message appears.
                        if (!TextUtils.isEmpty(content)) {
                            emptyTextView.setText("Oh!~目前还么有收录" + content);
                            adapter.setEmptyView(emptyView);
                        }
                    }
                    // Runs for every result, including an empty one, so stale rows from the last
                    // query are removed.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    // An error ends this subscription under the Rx contract, so later edits are no
                    // longer searched.
                    LogUtils.log("TAG","E = " + e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewUtils.applyDefaultStyle(this,recyclerView);
        //设置空布局
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_search_bank, (ViewGroup) (recyclerView.getParent()), false);
        emptyTextView = emptyView.findViewById(R.id.tv_tip);

        adapter = new SettingCurrencyAdapter(searchResults, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes searchResults directly, since the adapter's rows are that
                // list.
                Currency currencyBean = searchResults.get(position);
                Intent intent = new Intent();
                intent.putExtra("intent_currency", currencyBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(etContent);
                }
            }
        });
    }
}
