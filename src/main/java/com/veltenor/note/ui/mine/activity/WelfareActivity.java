/*
 * Shows a paged list of entries fetched from the server, with pull-to-refresh and load-more. The
 * page field holds the last page requested: initListener loads page 1, a refresh resets it to 1,
 * and each load-more request adds one before calling loadData. loadData merges each response into
 * dataList, the list given to the adapter, and tells the adapter whether more pages may follow.
 * Tapping an entry that has both an action and a target opens it through WebRouter.
 */
package com.veltenor.note.ui.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.mine.adapter.WelfareAdapter;
import com.veltenor.note.ui.mine.bean.WelfareEntity;
import com.veltenor.note.ui.mine.bean.WelfareWrapper;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.widget.EventTracker;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利社界面
 */
public class WelfareActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private WelfareAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * The same list object is passed to the adapter, so a clicked position indexes it directly.
     */
    private List<WelfareEntity> dataList; // 数据源列表
    /**
     * Last page requested; numbering starts at 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare;
    }

    @Override
    protected void initView() {
        ConstraintLayout cl_title = findViewById(R.id.cl_title);
        cl_title.setBackgroundColor(Color.parseColor("#f2f4f7"));

        loadingDialog = new LoadingDialog();
        TextView title = findViewById(R.id.title);
        ViewUtils.applyTitleStyle(title);
        title.setText("最新活动");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelfareActivity.this.finish();
            }
        });

        initRecyclerView();
        initSwipeRefresh();
    }

    @Override
    protected void initListener() {
        // Needs initView to have created dataList, the adapter and refreshLayout, because the
        // response callbacks use all three.
        loadData(page);
    }

    // 加载列表数据
    private void loadData(final int requestPage) {
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        // Asks for 15 entries per page; after the first load, the third load-more requests page 4.
        RetrofitClient.getInstance().getApiService()
                .getWelfareList(requestPage, 15)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<WelfareWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        // On failure the rows are left unchanged and loadMoreEnd marks the end of
                        // paging.
                        loadingDialog.dismissAllowingStateLoss();
                        refreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }

                    @Override
                    protected void onSuccess(WelfareWrapper data) {
                        loadingDialog.dismissAllowingStateLoss();
                        refreshLayout.setRefreshing(false);
                        // A non-empty page is appended, after clearing first when it is page 1.
                        // For example, page 1 with 15 rows and page 2 with 15 give 30 rows, and a
                        // refresh brings it back to 15.
                        if (data != null && data.list.size() != 0) {
                            if (requestPage == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(data.list);
                            // 有新数据的处理
                            if (adapter.getData().size() == 0) {
                                adapter.setNewData(dataList);
                            } else {
                                adapter.replaceData(dataList);
                            }
                            adapter.loadMoreComplete();
                        } else {
                            // A missing or empty result ends paging; on page 1 the old rows are
                            // also dropped, so the empty view appears.
                            if (requestPage == 1) {
                                dataList.clear();
                                if (adapter.getData().size() == 0) {
                                    adapter.setNewData(dataList);
                                } else {
                                    adapter.replaceData(dataList);
                                }
                            }
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    // 初始化RecyclerView
    private void initRecyclerView() {
        dataList = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WelfareAdapter(dataList);
        recyclerView.setAdapter(adapter);

        // 空数据view
        View empty = getLayoutInflater().inflate(R.layout.empty_fan_contribution, (ViewGroup) recyclerView.getParent(), false);
        ImageView iv_empty = empty.findViewById(R.id.iv_empty);
        TextView tv_empty = empty.findViewById(R.id.tv_empty);
        iv_empty.setImageResource(R.drawable.train_empty_star);
        tv_empty.setText("暂无网络");
        // The cast requires the icon's parent in this layout to be a ConstraintLayout; the icon is
        // then pushed 200 dp down from the top.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_empty.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0, DensityUtils.dp2px(200.0F), 0, 0);
        iv_empty.setLayoutParams(layoutParams);
        adapter.setEmptyView(empty);

        // 设置加载更多监听器
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter advances before the request, so each load-more asks for the page
                // after the last one requested.
                page += 1;
                WelfareActivity.this.loadData(page);
            }
        }, recyclerView);

        // 设置item点击监听事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.onEvent(83);
                // Entries missing an action or target are ignored; otherwise the target goes in
                // under BrowserActivity.URL_KEY and WebRouter picks the page from the action.
                WelfareEntity entity = dataList.get(position);
                if (entity != null && !TextUtils.isEmpty(entity.ddjz_action) && !TextUtils.isEmpty(entity.ddjz_target)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(BrowserActivity.URL_KEY, entity.ddjz_target);
                    WebRouter.openPage(WelfareActivity.this, entity.ddjz_action, bundle);
                }
            }
        });
    }

    // 初始化swiperefresh刷新控件
    private void initSwipeRefresh() {
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.normal_yellow);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to page 1, whose response clears dataList before adding the new
                // rows.
                page = 1;
                loadData(page);
            }
        });
    }
}
