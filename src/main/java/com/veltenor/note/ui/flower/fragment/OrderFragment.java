/*
 * Shows a paged, vertically scrolling list of orders filtered by two integer types from the
 * fragment arguments, and opens a detail screen for a tapped order. initListener reads the types
 * and requests the first page, and the adapter's load-more callback requests later pages with the
 * same size, index and types. showOrders advances the page index once per call, and showError
 * switches the load-more footer to its failure view.
 */
package com.veltenor.note.ui.flower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.flower.activity.OrderDetailActivity;
import com.veltenor.note.ui.flower.adapter.OrderAdapter;
import com.veltenor.note.ui.flower.bean.OrderWrapper;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Order;
import com.veltenor.note.ui.flower.contract.OrderContract;
import com.veltenor.note.ui.flower.presenter.OrderPresenter;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * des:订单列表
 */
public class OrderFragment extends MvpBaseFragment<OrderContract.IPresenter> implements OrderContract.OrderView {

    /**
     * Argument keys shared by newInstance and initListener.
     */
    public static String FIRST_TYPE_KEY = "first_type";
    public static String SECOND_TYPE_KEY = "second_type";

    public static int typeDefault;
    public static int typeA = 1;
    public static int typeB = 2;

    private RecyclerView orderRecycler;
    private OrderAdapter orderAdapter;

    private List<Order> orderList = new ArrayList<>();
    /**
     * pageSize goes with every request; pageIndex starts at 0 and is advanced by showOrders, so
     * the first load-more after one response asks for index 1.
     */
    private int pageSize = 20;
    private int pageIndex = 0;
    private int firstType = 0;
    private int secondType = 0;
    private int loadSize = 20;
    private int loadedPage;

    public static OrderFragment newInstance(int firstType, int secondType) {
        Bundle args = new Bundle();
        args.putInt(FIRST_TYPE_KEY, firstType);
        args.putInt(SECOND_TYPE_KEY, secondType);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public OrderContract.IPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    protected void initView(View view) {
        orderRecycler = view.findViewById(R.id.recycler_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        orderRecycler.setLayoutManager(linearLayoutManager);

        // Draws a half-dp divider in the order_line color between items.
        int lineSpan = DensityUtils.dip2px(activity, 0.5f);
        orderRecycler.addItemDecoration(new SpacesItemDecoration(0, lineSpan,
                activity.getResources().getColor(R.color.order_line)));

        orderAdapter = new OrderAdapter(orderList);
        orderRecycler.setAdapter(orderAdapter);

        // The adapter shows this view whenever orderList is empty.
        View emptyView = View.inflate(activity, R.layout.order_empty, null);
        orderAdapter.setEmptyView(emptyView);
        // Disables load-more when the current items do not fill the RecyclerView, so a short list
        // does not trigger a load-more request at once.
        orderAdapter.disableLoadMoreIfNotFullPage(orderRecycler);

        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes orderList because the adapter was built on that same list;
                // the Order goes to the detail screen under ORDER_EXTRA.
                Order order = orderList.get(position);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.ORDER_EXTRA, order);
                startActivity(intent);
            }
        });

        // The footer uses load_more_view and maps its loading, failure and end states to the three
        // ids below.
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

        // Each load-more request reuses the current page index and the types read in initListener.
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadOrders(pageSize, pageIndex, firstType, secondType);
            }
        }, orderRecycler);
    }

    @Override
    protected void initListener() {
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so absent types are sent as 0.
            firstType = getArguments().getInt(FIRST_TYPE_KEY);
            secondType = getArguments().getInt(SECOND_TYPE_KEY);
        }
        // The first request goes out with pageIndex 0.
        presenter.loadOrders(pageSize, pageIndex, firstType, secondType);
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Advances the page index once per call, so the next load-more requests the following page.
     */
    @Override
    public void showOrders(List<Order> orders) {
        pageIndex++;
    }

    /**
     * Any error switches the load-more footer to its failure view.
     */
    @Override
    public void showError(String errorMsg) {
        orderAdapter.loadMoreFail();
    }
}
