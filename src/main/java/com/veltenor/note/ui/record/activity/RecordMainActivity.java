/*
 * Hosts three fragments in fl_container, in the order record list, wallet, report, and starts on
 * the page given by EXTRA_PAGE_ID, or the record list by default. Each tab widget is given its
 * fragment in initView. Tab clicks and onNewIntent only set the tabs' checked or highlighted
 * flags. The is_first_meet flag from start is forwarded as an argument to the record list
 * fragment. Views are bound with ButterKnife in initView and unbound in onDestroy.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.home.widget.RecordTab;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.record.fragment.ReportFragment;
import com.veltenor.note.ui.record.fragment.WalletFragment;
import com.veltenor.note.ui.home.widget.ReportTab;
import com.veltenor.note.ui.home.widget.WalletTab;

public class RecordMainActivity extends BaseActivity {

    /**
     * These values match the fragment order passed to loadMultipleRootFragment: 0 record list, 1
     * wallet, 2 report.
     */
    public static int PAGE_RECORD = 0;
    public static int PAGE_WALLET = 1;
    public static int PAGE_REPORT = 2;

    public static final String EXTRA_PAGE_ID = "page_id";

    @BindView(R.id.tab_wallet)
    WalletTab tab_wallet;
    @BindView(R.id.tab_record)
    RecordTab tab_record;
    @BindView(R.id.tab_report)
    ReportTab tab_report;
    private Unbinder unbinder;
    private WalletFragment walletFragment;
    private ReportFragment reportFragment;
    private RecordListFragment recordListFragment;

    /**
     * Any view other than the wallet and record tabs falls through to the report tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == tab_wallet.getId()) {
                selectWalletTab();
            } else if (view.getId() == tab_record.getId()) {
                selectRecordTab();
            } else {
                selectReportTab();
            }

        }
    };

    private void initFragments() {
        // Arguments are set here, before loadMultipleRootFragment, so the fragment has them when
        // it is loaded.
        if (getIntent() != null) {
            boolean isFirstMeet = getIntent().getBooleanExtra("is_first_meet", false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_first_meet", isFirstMeet);
            recordListFragment.setArguments(bundle);
        }

        // The second argument picks the starting fragment. start never sets EXTRA_PAGE_ID, so
        // screens opened through it show the record list.
        loadMultipleRootFragment(R.id.fl_container, getIntent().getIntExtra(EXTRA_PAGE_ID, PAGE_RECORD), recordListFragment, walletFragment, reportFragment);
    }


    private void selectRecordTab() {
        tab_record.setChecked(true);
        tab_wallet.setChecked(false);
        tab_report.setChecked(false);
    }

    private void selectReportTab() {
        tab_report.setChecked(true);
        tab_record.setChecked(false);
        tab_wallet.setChecked(false);
    }

    private void selectWalletTab() {
        tab_wallet.setChecked(true);
        tab_record.setChecked(false);
        tab_report.setChecked(false);
    }

    private void highlightRecordTab() {
        // Unlike selectRecordTab, the record tab is marked with setHighlighted instead of
        // setChecked. The other two tabs are deselected.
        tab_record.setHighlighted(true);
        tab_wallet.setChecked(false);
        tab_report.setChecked(false);
    }

    /**
     * 界面入口
     *
     * @param context      上下文
     * @param isFirstMeet  是否第一次显示
     */
    public static void start(Context context, boolean isFirstMeet) {
        Intent intent = new Intent(context, RecordMainActivity.class);
        intent.putExtra("is_first_meet", isFirstMeet);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Must run before the tab fields are used below.
        unbinder = ButterKnife.bind(this);

        walletFragment = WalletFragment.newInstance();
        reportFragment = ReportFragment.newInstance();
        recordListFragment = RecordListFragment.newInstance();

        tab_wallet.setFragment(walletFragment);
        tab_record.setFragment(recordListFragment);
        tab_report.setFragment(reportFragment);

        tab_wallet.setOnClickListener(tabClickListener);
        tab_record.setOnClickListener(tabClickListener);
        tab_report.setOnClickListener(tabClickListener);

    }

    @Override
    protected void initListener() {
        initFragments();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the tab fields, so it comes after super.onDestroy.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 matches no page, so an intent without the extra leaves the tabs unchanged.
        int page = intent.getIntExtra(EXTRA_PAGE_ID, -1);
        if (page == PAGE_RECORD) {
            highlightRecordTab();
        } else if (page == PAGE_REPORT) {
            selectReportTab();
        } else if (page == PAGE_WALLET) {
            selectWalletTab();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_main;
    }

}
