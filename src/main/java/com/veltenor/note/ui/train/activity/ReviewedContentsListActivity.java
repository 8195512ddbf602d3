/*
 * Lists the current user's reviewed items, with summary counts taken from intent extras at the
 * top. Pages come from ReviewedContentsListPresenter. requestRecords records whether a request is
 * a refresh or a load-more before asking the presenter. showRecords and onRecordsLoadFailed read
 * that flag to replace the list, append to it, or just stop the spinner. Tapping an item's checked
 * area asks the presenter for that item's detail. showDetail then opens
 * ReviewedContentsDetailActivity with the detail and the two group extras this screen received.
 * Tapping a statistic opens a shared explanation dialog, throttled per view.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.adapter.CheckDiffRecordAdapter;
import com.veltenor.note.ui.train.bean.CheckDiffRecord;
import com.veltenor.note.ui.train.bean.CheckDiffRecordDetail;
import com.veltenor.note.ui.train.contract.ReviewedContentsListContract;
import com.veltenor.note.ui.train.presenter.ReviewedContentsListPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReviewedContentsListActivity extends MvpBaseActivity<ReviewedContentsListPresenter>
        implements ReviewedContentsListContract.View2 {

    private static final String TAG = "ReviewedContentsListAct";
    private static final String TIP_DIALOG_TAG = "desTipDialog";

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rcv)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_checked)
    TextView tvChecked;
    @BindView(R.id.tv_passed)
    TextView tvPassed;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ll_checked_tip)
    LinearLayout llCheckedTip;
    @BindView(R.id.ll_refuse_tip)
    LinearLayout llRefuseTip;
    @BindView(R.id.ll_passed_tip)
    LinearLayout llPassedTip;
    @BindView(R.id.ll_same_percent)
    LinearLayout llSamePercent;
    /**
     * The dialog is created lazily by showTipDialog and reused for all four statistics. Only its
     * message changes per tap.
     */
    private TipDialog tipDialog;

    private String reviewQqGroupPath;

    private String reviewQqGroupNumber;

    /**
     * This list backs the adapter. showRecords clears it on refresh and appends to it on
     * load-more, and item clicks index into it by position.
     */
    private List<CheckDiffRecord> records = new ArrayList<>();
    private CheckDiffRecordAdapter adapter;

    /**
     * This records which request is in flight. showRecords and onRecordsLoadFailed check it to decide
     * between replacing the list and appending to it.
     */
    private boolean isRefreshing = true;

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public ReviewedContentsListPresenter createPresenter() {
        return new ReviewedContentsListPresenter();
    }

    @Override
    protected void initView() {
        // Views must be bound before the two helpers run, since both attach listeners to bound
        // views.
        ButterKnife.bind(this);
        initRefreshAndBack();
        initRecyclerAndTips();

        // 顶部的审核数据统计
        Intent intent = getIntent();
        // Any missing count defaults to 0. The percent is shown as the float's string form plus a
        // sign, so 85.5 becomes "85.5%" and a missing value becomes "0.0%".
        if (intent != null) {
            int auditPassCheckCount = intent.getIntExtra("auditPassCheckCount", 0);
            int auditRejectDiffCount = intent.getIntExtra("auditRejectDiffCount", 0);
            int auditPassSameCount = intent.getIntExtra("auditPassSameCount", 0);
            float auditPassCheckPercent = intent.getFloatExtra("auditPassCheckPercent", 0);
            reviewQqGroupPath = intent.getStringExtra("review_qq_group_path");
            reviewQqGroupNumber = intent.getStringExtra("review_qq_group_number");
            tvChecked.setText(String.valueOf(auditPassCheckCount));
            tvRefuse.setText(String.valueOf(auditRejectDiffCount));
            tvPassed.setText(String.valueOf(auditPassSameCount));
            tvPercent.setText(String.valueOf(auditPassCheckPercent) + "%");
        }
    }

    /**
     * 初始化下拉刷新和返回按钮
     */
    private void initRefreshAndBack() {
        // Pull-to-refresh always asks for a fresh first page and sets isRefreshing to true.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRecords(true);
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclerAndTips() {
        adapter = new CheckDiffRecordAdapter(records);
        // 空布局显示内容
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_check_diff, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
        // Scrolling to the end of mRecyclerView triggers a non-refresh request, so the results are
        // appended.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestRecords(false);
            }
        }, mRecyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only taps on the ll_checked_item child load a detail. The item's contentId and
                // missionType are sent to the presenter, and the answer arrives in showDetail or
                // onDetailLoadFailed.
                if (id == R.id.ll_checked_item) {
                    // 请求该条语料的详情
                    presenter.loadDiffRecordDetail(records.get(position).contentId, records.get(position).missionType);
                }
            }
        });

        // 点击“被终审”，展示文字提示
        disposables.add(RxView.clicks(llCheckedTip)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showTipDialog("被终审：你点击“通过”的语料被终审的数量");

                    }
                }));
        // 点击“和终审不一致”，展示文字提示
        disposables.add(RxView.clicks(llRefuseTip)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showTipDialog("和终审不一致：你点击通过但终审结果是“拒绝”的语料数量");

                    }
                }));
        // 点击“和终审一致”，展示文字提示
        disposables.add(RxView.clicks(llPassedTip)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showTipDialog("和终审一致：你点击通过、终审结果也是“通过”的语料数量");

                    }
                }));
        // 点击终审一致率，展示文字提示
        disposables.add(RxView.clicks(llSamePercent)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showTipDialog("终审一致率：和终审一致/被终审数");

                    }
                }));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 请求一页数据
     *
     * @param isRefresh true 为刷新，false 为加载更多
     */
    private void requestRecords(boolean isRefresh) {

        // The flag is set before the presenter call so that the callbacks for this request know
        // its mode. A later request overwrites it.
        isRefreshing = isRefresh;
        presenter.loadRecords(isRefresh);
    }

    @Override
    protected void initListener() {
        // The first page is requested as a refresh, so its results replace the list.
        requestRecords(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reviewed_contents_list;
    }

    /**
     * 显示文字提示框
     *
     * @param tip 提示框显示的文字
     */
    private void showTipDialog(String tip) {
        // The positive button's listener dismisses the same dialog instance. The negative button
        // gets an empty label.
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("说明");
            tipDialog.setPositiveButton("知道了", true);
            tipDialog.setNegativeButton("", false);
            tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String etMessage) {
                    tipDialog.dismiss();
                }
            });
        }
        tipDialog.setMessage(tip);
        // A fixed tag is used for every message.
        tipDialog.show(getSupportFragmentManager(), TIP_DIALOG_TAG);
    }

    @Override
    public void onRecordsLoadFailed() {
        // 结束下拉刷新/上拉加载
        if (!isRefreshing) {
            adapter.loadMoreFail();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDetailLoadFailed() {
        // A failed detail request is only logged, and the user stays on the list.
        LogUtils.log(TAG, "获取详情失败");
    }

    @Override
    public void showDetail(CheckDiffRecordDetail data) {
        // 带上详情数据跳转到详情页
        Intent intent = new Intent(this, ReviewedContentsDetailActivity.class);
        // The detail screen reads this back with getSerializableExtra under the same key. It also
        // reads the two group extras by the same string keys.
        intent.putExtra(ReviewedContentsDetailActivity.EXTRA_CHECK_DIFF_DATA, data);
        intent.putExtra("review_qq_group_path", reviewQqGroupPath);
        intent.putExtra("review_qq_group_number", reviewQqGroupNumber);
        startActivity(intent);
    }

    @Override
    public void showRecords(List<CheckDiffRecord> records) {
        // On refresh, the list contents are replaced and the adapter is given the backing list
        // again.
        if (isRefreshing) {
            this.records.clear();
            this.records.addAll(records);
            adapter.setNewData(this.records);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // A page of exactly 20 means more may follow, so load-more stays enabled. Any other
            // size ends paging. For example, 20 items keep it enabled, while 13 items or 0 items
            // end it.
            if (records.size() == 20) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
            this.records.addAll(records);
            adapter.notifyDataSetChanged();
        }
    }
}
