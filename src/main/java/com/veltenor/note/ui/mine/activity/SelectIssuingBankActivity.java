/*
 * Lets the user pick the issuing bank for an account, with a search header, a "常用" header of
 * popular banks and an A–Z indexed list with a side index bar. initListener builds the adapters,
 * headers, decoration and index bar, then calls loadBankData, which parses the bank JSON asset and
 * fills all of them. The hot-bank header entry goes into indexEntities first, so the index data
 * reads as the 常用 section followed by the sorted banks. Whether the list row, the hot-bank row or
 * the custom button is tapped, cardType picks the outcome: 0 opens the deposit-account page, 1
 * opens the credit-account page, and any other value returns the choice to the caller and
 * finishes.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltenor.note.R;
import com.veltenor.note.adapter.callback.ItemActionListener;
import com.veltenor.note.helper.BankImageResolver;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.mine.adapter.CommonAdapter;
import com.veltenor.note.ui.mine.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.veltenor.note.ui.mine.adapter.IssuingBankAdapter;
import com.veltenor.note.ui.mine.adapter.ViewHolder;
import com.veltenor.note.ui.mine.bean.BankEntity;
import com.veltenor.note.ui.mine.bean.BankParser;
import com.veltenor.note.ui.mine.bean.HotIssuingBankBean;
import com.veltenor.note.utils.AssetUtils;
import com.veltenor.note.utils.RecyclerViewUtils;
import com.veltenor.note.widget.recyclerview.IndexBar.widget.IndexBar;
import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;
import com.veltenor.note.widget.recyclerview.suspension.SuspensionDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发卡行
 */
public class SelectIssuingBankActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.rv)
    RecyclerView mRvBank;
    @BindView(R.id.indexBar)
    IndexBar indexBar;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint; //HintTextView
    /**
     * Intent extra key for the card type; start writes it and initView reads it back.
     */
    public static final String cardTypeKey = "card_type";
    private Context context;
    private List<BankEntity> bankList;
    // 排头布局 和 索引
    private SuspensionDecoration suspensionDecoration;
    private IssuingBankAdapter bankAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter headerWrapperAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Any value other than 0 or 1 switches every selection path to returning a RESULT_OK intent
     * instead of opening an add-account page.
     */
    private int cardType; // 默认是0 借记卡 1 信用卡
    private IndexBar sideIndexBar;
    private TextView sideBarHint;
    /**
     * Shared by the index bar and the suspension decoration, so both see the same section order.
     * It holds the hot-bank entry first, then each bank.
     */
    private List<IndexEntity> indexEntities = new ArrayList<>();
    private List<HotIssuingBankBean> hotBankBeans = new ArrayList<>();
    /**
     * Popular banks from the parsed JSON, shown in the hot-bank header.
     */
    private List<BankEntity> popularBanks;

    /**
     * Must run after initListener has assigned sideIndexBar, bankAdapter, headerWrapperAdapter and
     * suspensionDecoration, since it uses each of them.
     */
    private void loadBankData() {
        // 解析assets获取json字符串，转化成目标数据
        String json = AssetUtils.readAssetText(this, "bank/AccountBank.json");
        BankParser bankParser = JsonUtils.fromJson(json, BankParser.class);
        bankList = bankParser.getData();
        // 获取常用银行列表
        popularBanks = bankParser.getPopularBanks();
        // Sorts bankList in place before it reaches the adapter and the index list, so the rows,
        // the index letters and the section titles all follow the same order.
        sideIndexBar.getDataHelper().sortSourceData(bankList);
        bankAdapter.replaceData(bankList);
        headerWrapperAdapter.notifyDataSetChanged();
        // Appends after the hot-bank entry added in initListener, so the index list starts with
        // the 常用 section.
        indexEntities.addAll(bankList);
        sideIndexBar.setSourceData(indexEntities).invalidate();
        suspensionDecoration.setDatas(indexEntities); //重新赋值
        // The hot header was registered with this same bean, so filling its list here is enough
        // for the header to show the popular banks.
        hotBankBeans.get(0).setHotBankList(popularBanks);
        // Refreshes only adapter position 1, the hot-bank header set with key 1 in initListener,
        // so its nested list rebinds with the loaded banks.
        headerWrapperAdapter.notifyItemRangeChanged(1, 1);
    }

    /**
     * Static launcher that passes cardType as an extra. It uses startActivity, not a result
     * request, so returning the choice to a caller depends on the caller launching the page some
     * other way.
     */
    public static void start(Context context, int cardType) {
        Intent intent = new Intent(context, SelectIssuingBankActivity.class);
        intent.putExtra(cardTypeKey, cardType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_issuing_bank;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvTitle.setText("选择发卡行");
        tvSave.setText("自定义");
        tvSave.setTextColor(ContextCompat.getColor(this, R.color.first_title));
        context = this;
        layoutManager = new LinearLayoutManager(this);
        mRvBank.setLayoutManager(layoutManager);
        // A missing extra gives 0, the deposit-account path.
        cardType = getIntent().getIntExtra(cardTypeKey, 0);
    }

    @Override
    protected void initListener() {
        // The hot-bank bean starts with an empty list, and loadBankData fills it later. Adding it
        // to indexEntities before any bank is added keeps it as the first index section.
        hotBankBeans.add(new HotIssuingBankBean(new ArrayList<>(), "常用", "常"));
        indexEntities.addAll(hotBankBeans);
        // bankList is still unset at this point, and loadBankData supplies the data through
        // replaceData.
        bankAdapter = new IssuingBankAdapter(this, R.layout.item_bank, bankList);
        bankAdapter.setItemListener(new ItemActionListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, Object bean, int position) {
                // With a bank chosen, page_type is 1. The custom button in onClick sends page_type
                // 0 without a bank entity.
                if (cardType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bank_entity", bankList.get(position));
                    Intent intent = new Intent(SelectIssuingBankActivity.this, AddDepositAccountActivity.class);
                    bundle.putInt("page_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (cardType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bank_entity", bankList.get(position));
                    Intent intent = new Intent(SelectIssuingBankActivity.this, AddCreditAccountActivity.class);
                    bundle.putInt("page_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(AccountBaseActivity.BANK_NAME_KEY, bankList.get(position).getName());
                    intent.putExtra("bank_entity", (Parcelable) bankList.get(position));
                    setResult(RESULT_OK, intent);
                    SelectIssuingBankActivity.this.finish();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object bean, int position) {
                return false;
            }
        });

        headerWrapperAdapter = new HeaderRecyclerAndFooterWrapperAdapter(bankAdapter) {
            @Override
            protected void onBindHeaderHolder(final ViewHolder holder, int position, int itemViewType, Object model) {
                switch (itemViewType) {
                    case R.layout.header_hot_bank:
                        HotIssuingBankBean headerBean = (HotIssuingBankBean) model;
                        final List<BankEntity> hotBankList = headerBean.getHotBankList();
                        RecyclerView rvHotBank = holder.getView(R.id.rv_hot_bank);
                        rvHotBank.setAdapter(new CommonAdapter<BankEntity>(context, R.layout.item_issuing_bank, hotBankList) {
                            @Override
                            public void convert(ViewHolder holder, final BankEntity bank) {
                                holder.setText(R.id.tv_name, bank.getName());
                                ImageLoaderManager.with(context)
                                        .load(BankImageResolver.resolveBankIcon(context,
                                                bank.getImg_id())).into((ImageView) holder.getView(R.id.iv_icon));
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (cardType == 0) {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("bank_entity", bank);
                                            Intent intent = new Intent(SelectIssuingBankActivity.this, AddDepositAccountActivity.class);
                                            bundle.putInt("page_type", 1);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else if (cardType == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("bank_entity", bank);
                                            Intent intent = new Intent(SelectIssuingBankActivity.this, AddCreditAccountActivity.class);
                                            bundle.putInt("page_type", 1);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra(AccountBaseActivity.BANK_NAME_KEY, bank.getName());
                                            intent.putExtra("bank_entity", (Parcelable) bank);
                                            setResult(RESULT_OK, intent);
                                            SelectIssuingBankActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        });
                        // Each bind creates a fresh adapter and layout manager for the nested
                        // list, so rebinding after notifyItemRangeChanged shows the updated
                        // hot-bank list.
                        rvHotBank.setLayoutManager(new LinearLayoutManager(context));
                        RecyclerViewUtils.setupList(SelectIssuingBankActivity.this, rvHotBank);
                        break;
                    case R.layout.header_search_bank:
                        holder.getView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The search page receives the same cardType, so it can follow the
                                // same selection paths.
                                SearchBankActivity.launch(SelectIssuingBankActivity.this, cardType);
                            }
                        });

                        break;
                }
            }

        };
        // Header 0 is the search box and carries no model. Header 1 is the hot-bank section, bound
        // to the single hot bean.
        headerWrapperAdapter.setHeaderView(0, R.layout.header_search_bank, null);
        headerWrapperAdapter.setHeaderView(1, R.layout.header_hot_bank, hotBankBeans.get(0));
        //状态改变监听
        mRvBank.addOnScrollListener((new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Expects the suspension decoration to be the first item decoration on the list,
                // which holds because it is the first one added below. It reads the section title
                // currently pinned at the top.
                String decorationTitle = ((SuspensionDecoration) recyclerView.getItemDecorationAt(0)).getCurrentTitle();
                int position = 0;
                // The 常用 section maps to index-bar position 0. Any other title is looked up in the
                // index bar's letters, and indexOf gives -1 if the title is not among them.
                if ("常用".equals(decorationTitle)) {
                    position = 0;
                } else {
                    position = sideIndexBar.getIndexDatas().indexOf(decorationTitle);
                }
                sideIndexBar.setSelectPosition(position);
                sideIndexBar.invalidate();
            }
        }));
        mRvBank.setAdapter(headerWrapperAdapter);
        // Subtracts the hot-bank entries from the header count because the hot header is itself a
        // section in indexEntities. Only the search header remains as an offset before the indexed
        // items.
        suspensionDecoration = new SuspensionDecoration(this, indexEntities).setHeaderViewCount(headerWrapperAdapter.getHeaderViewCount() - hotBankBeans.size());
        mRvBank.addItemDecoration(suspensionDecoration);
        RecyclerViewUtils.setupIndexedList(this, mRvBank, true, indexEntities);

        // Looks up the same views already bound to tvSideBarHint and indexBar, and keeps them in
        // separate fields used by the index logic.
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        sideIndexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        //indexbar初始化
        sideIndexBar.setPressedHintView(sideBarHint)
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager)  //设置RecyclerView的LayoutManager
                .setHeaderViewCount(headerWrapperAdapter.getHeaderViewCount() - hotBankBeans.size()); //设置Indexbar Header的数量
        // Runs last so every adapter, decoration and index-bar field it touches is already set up.
        loadBankData();
    }

    @OnClick({R.id.tv_back, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The "自定义" button opens the add page with page_type 0 and no bank entity. In result
            // mode it returns only the name "自定义", with no entity extra.
            case R.id.tv_save:
                if (cardType == 0) {
                    Intent intent = new Intent(this, AddDepositAccountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_type", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (cardType == 1) {
                    Intent intent = new Intent(this, AddCreditAccountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_type", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(AccountBaseActivity.BANK_NAME_KEY, "自定义");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
