/*
 * Lets the user search banks by name and pick one, which opens the add-account screen for a credit
 * or deposit card. initListener first loads every bank from a bundled JSON asset into allBankList,
 * then subscribes to the search box's text changes. After each 300 ms pause the text is trimmed
 * and filtered against that list on an io thread, and the matches are copied into dataList on the
 * main thread for the adapter to show. dataList backs the adapter, so it is cleared and refilled
 * but never replaced, and an empty-result view naming the keyword is attached only when a
 * non-empty search finds nothing.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.mine.adapter.SearchBankAdapter;
import com.veltenor.note.ui.mine.bean.BankEntity;
import com.veltenor.note.ui.mine.bean.BankParser;
import com.veltenor.note.utils.RecyclerViewUtils;
import com.veltenor.note.utils.AssetUtils;
import com.veltenor.note.widget.textview.DrawableEditText;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchBankActivity extends BaseActivity {
    /**
     * Intent key for the card kind: 1 sends picks to the credit-account screen, and any other
     * value, including the default 0, sends them to the deposit-account screen.
     */
    public static final String EXTRA_CARD_TYPE = "extra_card_type";
    @BindView(R.id.et_content)
    DrawableEditText etContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_bank)
    RecyclerView rvBank;
    private SearchBankAdapter bankAdapter;
    /**
     * Handed to the adapter in initView; item clicks index into it, so click positions match the
     * rows on screen.
     */
    private List<BankEntity> dataList = new ArrayList<>();
    private int cardType;

    /**
     * The full bank list from the asset; it is filled once before the subscription starts and read
     * on the io thread during filtering.
     */
    private List<BankEntity> allBankList = new ArrayList<>();
    private List<BankEntity> bankList = new ArrayList<>();
    private View emptyView;
    private TextView emptyTipView;

    /**
     * Parses the asset's JSON with BankParser and appends its data; it must run before the first
     * query, and initListener calls it first for that reason.
     */
    private void initBankData() {
        String json = AssetUtils.readAsset(this, "bank/AccountBank.json");
        BankParser bankParser = JsonUtils.fromJson(json, BankParser.class);
        allBankList.addAll(bankParser.getData());
    }

    public static void launch(Context context, int cardType) {

        Intent intent = new Intent(context, SearchBankActivity.class);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_bank;
    }

    @OnClick({R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        rvBank.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewUtils.configure(this, rvBank);
        cardType = getIntent().getIntExtra(EXTRA_CARD_TYPE, 0);
        // Inflated against the RecyclerView's parent for layout params but not attached; onNext
        // hands it to the adapter when a search finds nothing.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_search_bank, (ViewGroup) rvBank.getParent(), false);
        emptyTipView = emptyView.findViewById(R.id.tv_tip);
        bankAdapter = new SearchBankAdapter(dataList);

        bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both branches send the tapped BankEntity as the Parcelable "bank_entity" with
                // page_type 1; only the target activity differs, and this screen stays open behind
                // it.
                if (cardType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bank_entity", dataList.get(position));
                    Intent intent = new Intent(SearchBankActivity.this, AddCreditAccountActivity.class);
                    bundle.putInt("page_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bank_entity", dataList.get(position));
                    Intent intent = new Intent(SearchBankActivity.this, AddDepositAccountActivity.class);
                    bundle.putInt("page_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });

        rvBank.setAdapter(bankAdapter);

        etContent.setDrawableRightClickListener(new DrawableEditText.DrawableRightClickListener() {
            @Override
            public void onRightClick(View view) {
                //点击清空按钮
                etContent.setText("");
                // setText("") also emits a text change, which after the debounce runs an empty
                // query; clearing here empties the screen at once instead of waiting for that.
                dataList.clear();
                //避免重复添加
                ViewGroup viewGroup = (ViewGroup) emptyView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(emptyView);
                }
                bankAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    protected void initListener() {
        initBankData();
        // skip(1) drops the first value that gets through the debounce, normally the box's initial
        // text, which RxTextView emits on subscription.
        RxTextView.textChanges(etContent).debounce(300, TimeUnit.MILLISECONDS).skip(1)
                //使用skip 忽略第一次发出的数据
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence charSequence) throws Exception {
                        return charSequence.toString().trim();
                    }
                })//转换为了 string ,然后在IO 线程中 去 获取list
                .observeOn(Schedulers.io())
                .map(new Function<String, List<BankEntity>>() {
                    // Runs on the io thread. A new bankList instance is created and filled for
                    // each query and returned each time. An empty query gives an empty list.
                    // Matching is a case-sensitive substring test on the bank name.
                    @Override
                    public List<BankEntity> apply(String charSequence) throws Exception {
                        bankList = new ArrayList<>();
                        if (!TextUtils.isEmpty(charSequence)) {
                            int size = allBankList.size();
                            for (int i = 0; i < size; i++) {
                                if (allBankList.get(i).getName().contains(charSequence)) {
                                    bankList.add(allBankList.get(i));
                                }
                            }
                        }
                        return bankList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BankEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<BankEntity> list) {
                        // Runs on the main thread, so dataList is only changed on the thread where
                        // the adapter reads it.
                        dataList.clear();
                        dataList.addAll(list);
                        if (dataList.isEmpty()) {
                            // The tip uses the box's current text, which may be newer than the
                            // query that produced this empty result.
                            String keyword = etContent.getText().toString().trim();
                            //避免重复添加
                            ViewGroup viewGroup = (ViewGroup) emptyView.getParent();
                            if (viewGroup != null) {
                                viewGroup.removeView(emptyView);
                            }
                            // With an empty keyword the empty view is only detached, so a cleared
                            // box shows a blank list without the tip.
                            if (!TextUtils.isEmpty(keyword)) {
                                emptyTipView.setText("Oh!~目前还么有收录" + keyword);
                                bankAdapter.setEmptyView(emptyView);
                            }

                        }
                        bankAdapter.notifyDataSetChanged();
                    }

                    // Errors are ignored here; under RxJava's contract nothing more arrives after
                    // onError, so later typing would no longer update the list.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
