/*
 * Shows a paged, filterable list of orders and opens a detail screen for a tapped row. initView
 * wires a swipe refresh, a RecyclerView backed by the orders list, and two radio groups that set
 * orderType and subType. Every trigger calls presenter.loadOrders with pageSize, currentPage and
 * both filters. The presenter answers through showOrders, which replaces the list when currentPage
 * is 1 and appends otherwise, or through showError, which steps currentPage back. initListener
 * issues the first request, so it relies on initView having already created the adapter and
 * refresh layout.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.adapter.OrderAdapter;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Order;
import com.veltenor.note.ui.flower.contract.OrderContract;
import com.veltenor.note.ui.flower.presenter.OrderPresenter;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面
 */
public class OrderActivity extends MvpBaseActivity<OrderContract.IPresenter> implements OrderContract.OrderView {
    /**
     * Backing list handed to OrderAdapter; it is never reassigned here, only cleared and filled in
     * place before notifyDataSetChanged, so the adapter and the item click handler read the same
     * instance.
     */
    private List<Order> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;
    /**
     * Sent with every request and compared with each returned batch size to decide whether another
     * page exists.
     */
    private int pageSize = 20;
    /**
     * 1-based page index; refresh and filter changes reset it to 1, and load-more increments it
     * before requesting.
     */
    private int currentPage = 1;
    private int orderType = 0; //0、全部 1、待结算 2、已结算
    private int subType = 0;//submit_type (1：购物， 2：分享)
    private RadioButton rbFirstTab, rbSecondTab, rbThirdTab;
    private TextView emptyDescView;
    private int defaultPageSize = 20;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Picks the empty-state text from the two filters. The noun follows subType: 0 orders, 1
     * shopping, and anything else shares. Only orderType values other than 0 and 1 add a settled
     * qualifier, so types 0 and 1 show the same text. It is called only for first-page results, so
     * the empty view matches the filter just loaded.
     */
    private void updateEmptyText() {
        if (orderType == 0) {
            if (subType == 0) {
                emptyDescView.setText("您还没有订单记录:)用花掉的钱赚钱才是聪明人的玩法!");
            } else if (subType == 1) {
                emptyDescView.setText("您还没有购物记录:)用花掉的钱赚钱才是聪明人的玩法!");
            } else {
                emptyDescView.setText("您还没有分享记录:)用花掉的钱赚钱才是聪明人的玩法!");
            }
        } else if (orderType == 1) {
            if (subType == 0) {
                emptyDescView.setText("您还没有订单记录:)用花掉的钱赚钱才是聪明人的玩法!");
            } else if (subType == 1) {
                emptyDescView.setText("您还没有购物记录:)用花掉的钱赚钱才是聪明人的玩法!");
            } else {
                emptyDescView.setText("您还没有分享记录:)用花掉的钱赚钱才是聪明人的玩法!");
            }
        } else {
            if (subType == 0) {
                emptyDescView.setText("您还没有已结算的订单记录:)用花掉的钱赚钱才是聪明人的玩法!");
            } else if (subType == 1) {
                emptyDescView.setText("您还没有已结算的购物记录:)用花掉的钱赚钱才是聪明人的玩法!");
            } else {
                emptyDescView.setText("您还没有已结算的分享记录:)用花掉的钱赚钱才是聪明人的玩法!");
            }
        }
    }

    @Override
    protected void initView() {
        RadioGroup rbFirstTab = (RadioGroup) findViewById(R.id.rg_first_type);
        RadioGroup rbSecondTab = (RadioGroup) findViewById(R.id.rg_second_type);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Clears any spinner state and sets its colour before the listener is attached.
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.normal_yellow);
        // Pull-to-refresh restarts at page 1 with the current filters, so showOrders replaces the
        // list rather than appending.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                presenter.loadOrders(pageSize, currentPage, orderType, subType);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_order);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 1, getResources().getColor(R.color.order_line)));
        // Assigning inside setAdapter binds orderAdapter to the same orders list that showOrders
        // mutates.
        recyclerView.setAdapter(orderAdapter = new OrderAdapter(orders));
        // Inflated without a parent for the adapter's empty state; emptyDescView keeps a handle so
        // updateEmptyText can change the text later.
        View emptyView = View.inflate(this, R.layout.order_empty, null);
        emptyDescView = emptyView.findViewById(R.id.tv_desc);
        orderAdapter.setEmptyView(emptyView);
        // Keeps the load-more footer from firing when the first page doesn't fill the screen.
        orderAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the orders list directly, which matches because the adapter
                // was built on that list. The Order is passed as a Serializable extra and read
                // back in OrderDetailActivity.initListener.
                Order order = orders.get(position);
                Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.ORDER_EXTRA, order);
                startActivity(intent);
            }
        });
        // Maps the footer's loading, failed and ended states to views inside load_more_view.
        orderAdapter.setLoadMoreView(new LoadMoreView() {

            @Override
            public int getLayoutId() {
                return R.layout.load_more_view;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.loading_tv;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.loading_err;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.loading_end;
            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; showError steps it back on failure, so
                // the retry asks for the same page.
                currentPage++;
                presenter.loadOrders(pageSize, currentPage, orderType, subType);
            }
        }, recyclerView);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.view_more_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderQuestionUrl = AppConfig.getInstance().getOrderQuestionUrl();
                Intent intent = new Intent(OrderActivity.this, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, orderQuestionUrl);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_find_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppConfig.getInstance().getFindOrderUrl();
                Intent intent = new Intent(OrderActivity.this, BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        // Each filter change resets to page 1 and reloads, so results replace the list. An
        // unmatched checkedId leaves orderType unchanged but still reloads.
        rbFirstTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        orderType = 0;
                        break;
                    case R.id.rb_settlement:
                        orderType = 1;
                        break;
                    case R.id.rb_settled:
                        orderType = 2;
                        break;
                }
                currentPage = 1;
                presenter.loadOrders(pageSize, currentPage, orderType, subType);
            }
        });
        // Same pattern for the second group, which drives subType.
        rbSecondTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sub_all:
                        subType = 0;
                        break;
                    case R.id.rb_sub_pay:
                        subType = 1;
                        break;
                    case R.id.rb_sub_share:
                        subType = 2;
                        break;
                }
                currentPage = 1;
                presenter.loadOrders(pageSize, currentPage, orderType, subType);
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initListener() {
        // Initial load with the field defaults: page 1, 20 items, orderType 0 and subType 0.
        presenter.loadOrders(pageSize, currentPage, orderType, subType);
    }

    @Override
    public void showError(String errorMsg) {
        // Undoes the page advance, switches the footer to its failed view and stops the refresh
        // spinner; errorMsg is not displayed.
        currentPage--;
        orderAdapter.loadMoreFail();
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public OrderContract.IPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public void showOrders(List<Order> orders) {
        // A null batch returns before the spinner or footer are updated.
        if (orders == null) {
            return;
        }
        // Page 1 means a refresh, first load or filter change, so the old rows are dropped and the
        // empty text is refreshed.
        if (currentPage == 1) {
            this.orders.clear();
            this.orders.addAll(orders);
            updateEmptyText();
        } else {
            this.orders.addAll(orders);
        }
        orderAdapter.notifyDataSetChanged();
        // A short batch marks the last page. For example, 12 items with pageSize 20 call
        // loadMoreEnd, while exactly 20 call loadMoreComplete, so one more page can still be
        // requested.
        if (orders.size() < pageSize) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }
        refreshLayout.setRefreshing(false);
    }
}
