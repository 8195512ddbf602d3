/*
 * Shows the user's accounts in a list that can be sorted by dragging. Its header holds total
 * assets, net assets and liabilities, and its footer opens the add-account flow. WalletPresenter
 * loads the data and answers through showAccounts, showTotalAssets, showBalance and showDebt. Most
 * EventBus handlers respond to an account or record change by calling refreshWallet and then
 * loadWallet. Dropping a dragged row gives new sort values to the rows it passed, saves them in
 * the background and logs each one as an update.
 */
package com.veltenor.note.ui.record.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.veltenor.note.R;
import com.veltenor.note.event.AccountEvent;
import com.veltenor.note.event.AccountSelectEvent;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.AccountChangeEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.RecordPairEvent;
import com.veltenor.note.event.RecordDiffEvent;
import com.veltenor.note.event.CountHolder;
import com.veltenor.note.event.StopEvent;
import com.veltenor.note.event.RecordCompareEvent;
import com.veltenor.note.event.AccountPickEvent;
import com.veltenor.note.event.BaseEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Account;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.mine.activity.AccountDetailActivity;
import com.veltenor.note.ui.mine.activity.SelectAccountTypeActivity;
import com.veltenor.note.ui.mine.activity.TransferAccountActivity;
import com.veltenor.note.ui.mine.adapter.WalletAdapter;
import com.veltenor.note.ui.mine.contract.WalletContract;
import com.veltenor.note.ui.mine.presenter.WalletPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.widget.RecordNavigationView;
import com.veltenor.note.ui.role.activity.GroupChatActivity;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.widget.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包
 *
 */

public class WalletFragment extends MvpBaseFragment<WalletContract.IPresenter> implements WalletContract.WalletView {
    private static final String TAG = "WalletActivity";
    @BindView(R.id.rv_wallet)
    RecyclerView rvWallet;
    @BindView(R.id.tv_back)
    TextView tvBack;
    private RecordNavigationView navigationView;
    /**
     * Inflated in initView and handed to the adapter in initAdapter; transferButton and the three
     * amount texts sit inside the header.
     */
    private View headerView, footerView;
    private TextView transferButton;
    private TextView totalAssetText, netAssetText, liabilitiesText;

    private WalletAdapter adapter;
    private OnItemDragListener dragListener;
    /**
     * Passed to the adapter in initAdapter and refilled or extended by showAccounts and
     * addAccountEvent before the adapter is notified; drag positions are used as indexes into it.
     */
    private List<Account> accounts = new ArrayList<>();

    /**
     * Needs headerView, footerView and dragListener set first, which initView does by calling
     * initListeners before this.
     */
    private void initAdapter() {
        adapter = new WalletAdapter(accounts);
        adapter.setHasStableIds(false);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);

        // Dragging runs through an ItemTouchHelper built on the adapter's callback; enableDragItem
        // links the helper to the adapter.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rvWallet);
        adapter.enableDragItem(helper);

        rvWallet.setAdapter(adapter);
        adapter.setOnItemDragListener(dragListener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped Account goes to AccountDetailActivity as the "account" extra; if this
                // throws, the trace is printed and the tap does nothing.
                try {
                    EventTracker.track(40);
                    Account account = (Account) adapter.getData().get(position);
                    Intent intent = new Intent(activity, AccountDetailActivity.class);
                    intent.putExtra("account", account);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListeners() {
        tvBack.setOnClickListener(this::onBackClick);
        dragListener = new OnItemDragListener() {
            // Kept between callbacks so onItemDragEnd knows where the drag began.
            int startPosition;
            int endPosition;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
                startPosition = position;
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
                endPosition = position;
                // A drop at the start position changes and saves nothing.
                if (position == startPosition) {
                    return;
                }

                //update sort value
                if (position > startPosition) {
                    //down
                    int sort = accounts.get(endPosition - 1).getSort();
                    // Moving down: the row above the drop gives the first value, and each row from
                    // the drop back to the start gets one less. Example: start 1, end 3,
                    // accounts[2].sort 7 gives rows 3, 2, 1 the values 7, 6, 5.
                    for (int i = endPosition; i >= startPosition; i--) {
                        accounts.get(i).setSort(sort);
                        accounts.get(i).setMtime(TimeUtils.now());
                        sort--;
                    }

                } else {
                    //up
                    int sort = accounts.get(endPosition + 1).getSort();
                    // Moving up: the row below the drop gives the first value, and each row from
                    // the drop to the start gets one more. Example: start 3, end 1,
                    // accounts[2].sort 7 gives rows 1, 2, 3 the values 7, 8, 9.
                    for (int i = endPosition; i <= startPosition; i++) {
                        accounts.get(i).setSort(sort);
                        accounts.get(i).setMtime(TimeUtils.now());
                        sort++;
                    }

                }

                // All rows in the moved range then share one modification time.
                long mtime = TimeUtils.now();
                List<Account> subList = accounts.subList(Math.min(startPosition, endPosition), Math.max(startPosition, endPosition) + 1);
                // subList is a view over accounts, so the moved rows are copied into their own
                // list before the background save, which keeps that list apart from later changes
                // such as showAccounts clearing accounts.
                List<Account> list = new ArrayList<>(subList);
                for (Account account : list) {
                    account.mtime = mtime;
                }

                // The save is subscribed through RxSchedulers without a result or error handler,
                // and the bin-log entries below are written straight away rather than after the
                // save ends.
                ManagerHolder.getAccountRepository().saveAccountListAsync(list)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe();

                for (Account account : list) {
                    ManagerHolder.getBinLogRepository().recordAccountChange(account, "update");
                }
            }
        };
        // The close action is hidden; the navigation button opens the group chat when a user is
        // logged in and the login screen otherwise.
        navigationView.hideClose();
        navigationView.setOnNavigationClickListener(new RecordNavigationView.NavigationClickListener() {
            @Override
            public void onNavigationClick() {
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(activity, GroupChatActivity.class));
                } else {
                    LoginNavigator.getInstance().openLogin(WalletFragment.this.getActivity());
                }
            }

            @Override
            public void onClose() {
                activity.finish();
            }
        });

        transferButton.setOnClickListener(this::onTransferClick);
        footerView.setOnClickListener(this::onAddAccountClick);
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    private void onTransferClick(View view) {
        EventTracker.track(38);
        TransferAccountActivity.start(activity);
    }

    private void onAddAccountClick(View view) {
        EventTracker.track(39);
        SelectAccountTypeActivity.start(activity);
    }

    public static WalletFragment newInstance() {
        return newInstanceWithBack(false);
    }

    /**
     * show_back is read in initListener to show or hide the back button.
     */
    public static WalletFragment newInstanceWithBack(boolean needShowBackImg) {
        Bundle args = new Bundle();
        args.putBoolean("show_back", needShowBackImg);
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public WalletContract.IPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void showTotalAssets(double totalAssets) {
        // Unlike showBalance and showDebt, this writes the view directly, so it must be called on
        // the main thread.
        String currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
        // The symbol comes from the current user's currency key, looked up again on every call.
        totalAssetText.setText(RecordMoneyUtil.formatMoneyWithSymbol(
                NumberUtils.formatMoney(totalAssets), currency));
    }

    @Override
    public void showBalance(double balance) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
                netAssetText.setText(RecordMoneyUtil.formatMoneyWithSymbol(
                        NumberUtils.formatMoney(balance), currency));
            }
        });

    }

    /**
     * On each visibility the presenter refreshes and then reloads the wallet.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addAccountEvent(AccountChangeEvent event) {
        // The insert position is shifted by the header rows: with one header, a fourth account
        // sits at 3 + 1 = 4. The wallet is then reloaded for the totals, without refreshWallet.
        accounts.add(event.account);
        adapter.notifyItemInserted(accounts.size() - 1 + adapter.getHeaderLayoutCount());

        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTransferRecordEvent(RecordCompareEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Override
    public void showDebt(double debt) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
                liabilitiesText.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatMoney(debt), currency));
            }
        });
    }

    /**
     * Makes the status bar transparent and puts it in light mode.
     */
    public void setupWindow() {
        StatusBarUtils.setColor(activity, Color.TRANSPARENT, null);
        StatusBarUtils.setLightMode(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAccountEvent(AccountSelectEvent event) {

        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecordEvent(RecordSelectEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTransferRecordEvent(RecordDiffEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Override
    public void showAccounts(List<Account> accountList) {
        // Refills the list in place and redraws every row.
        accounts.clear();
        accounts.addAll(accountList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    protected void initView(View root) {
        // Registers for events before ButterKnife binds the fields; the binding must come before
        // rvWallet is used below.
        EventBusHelper.registerIfAbsent(this);
        ButterKnife.bind(this, root);

        rvWallet.setLayoutManager(new LinearLayoutManager(activity));
        // Inflated against the list's parent only for layout params and not attached (attachToRoot
        // false); the adapter adds them later.
        View headView = LayoutInflater.from(activity).inflate(R.layout.header_account_wallet, (ViewGroup) rvWallet.getParent(), false);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.footer_wallet_add_account, (ViewGroup) rvWallet.getParent(), false);
        this.headerView = headView;
        this.footerView = footerView;
        navigationView = root.findViewById(R.id.navigation);
        transferButton = headView.findViewById(R.id.tv_transfer_accounts);
        totalAssetText = headView.findViewById(R.id.tv_total_asset);
        netAssetText = headView.findViewById(R.id.tv_net_asset);
        liabilitiesText = headView.findViewById(R.id.tv_liabilities);

        setupWindow();

        // initListeners comes before initAdapter because the adapter takes dragListener.
        initListeners();
        initAdapter();
    }

    @Override
    protected void initListener() {
        // With arguments, a missing show_back reads as false and hides the back button; without
        // any, its layout visibility stays.
        if (getArguments() != null) {
            boolean showBack = getArguments().getBoolean("show_back");
            tvBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }

        presenter.refreshWallet();
        presenter.loadWallet();
    }


    @Subscribe
    public void syncContinueEvent(CountHolder holder) {
        // Runs on the posting thread; every third count (3, 6, 9) reloads through
        // updateAccountEvent with a null account.
        if (holder.getCount() % 3 == 0) {
            updateAccountEvent(new AccountPickEvent(null));
        }
    }

    @Subscribe
    public void syncFinishEvent(StopEvent event) {
        // A StopEvent leads to the same reload.
        updateAccountEvent(new AccountPickEvent(null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountEvent(AccountPickEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountMoneyEvent(AccountEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordEvent(RecordEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTransferRecordEvent(RecordPairEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    /**
     * EventBus picks handlers by parameter type, so this BaseEvent overload is registered apart
     * from the AccountPickEvent one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountEvent(BaseEvent event) {
        presenter.refreshWallet();
        presenter.loadWallet();
    }

    @Override
    public WalletContract.WalletView getMvpView() {
        // The fragment itself serves as the presenter's view.
        return this;
    }
}
