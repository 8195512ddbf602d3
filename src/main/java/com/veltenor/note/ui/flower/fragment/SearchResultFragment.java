/*
 * Shows paged goods search results for the platform and keyword taken from the fragment arguments,
 * requesting pages through the presenter and listing them in a RecyclerView. Sort changes arrive
 * as StringPairEvent over EventBus. They are applied at once when the fragment is visible, or else
 * on the next onSupportVisible, and applySortType restarts from page 1. The presenter answers
 * through showGoods or showError, which clear the refresh spinner, loading dialog and placeholder
 * and set the adapter's load-more state. goodsList is shared with the adapter, so it is changed in
 * place and the adapter is then notified. Item clicks require login, then go to the JD
 * authorization flow, the detail screen, or a Taobao authorization check that returns through
 * showAuth.
 */
package com.veltenor.note.ui.flower.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.event.RefreshEvent;
import com.veltenor.note.event.StringPairEvent;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.jdauth.JdAuthUtil;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.flower.activity.GoodsDetailActivity;
import com.veltenor.note.ui.flower.adapter.SearchGoodsAdapter;
import com.veltenor.note.ui.flower.bean.Goods;
import com.veltenor.note.ui.flower.bean.GoodsWrapper;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.SearchResultContract;
import com.veltenor.note.ui.flower.presenter.SearchResultPresenter;
import com.veltenor.note.ui.login.dialog.TBAuthTipDialog;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchResultFragment extends MvpBaseFragment<SearchResultContract.IPresenter>
        implements SearchResultContract.SearchResultView {

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created in initView, shown by applySortType and dismissed by showGoods or showError.
     */
    private LoadingDialog loadingDialog;
    private ImageView backToTopButton;
    //加载中占位图
    private ImageView loadingPlaceholder;
    private RecyclerView goodsRecyclerView;
    //商品列表
    private List<Goods> goodsList;
    /**
     * Stays null until the first showGoods response builds it around goodsList, so later list
     * changes only need a notify call.
     */
    private SearchGoodsAdapter goodsAdapter;
    //排序方式
    private StringPairEvent sortType = new StringPairEvent("", "");
    //平台
    private String platform = "tb";
    //关键字
    private String keyword = "";
    //排序字段
    private String sortField = "";
    //排序顺序
    private String sortOrder = "";
    //当前页数
    private int page = 1;
    //已应用的排序方式
    private StringPairEvent appliedSortType = new StringPairEvent("", "");
    //显示次数
    private int resumeCount;

    /**
     * Created on the first unauthorized showAuth and reused after that, so isAdded can stop it
     * from being shown twice.
     */
    private TBAuthTipDialog authTipDialog;
    /**
     * Replaced on every non-tb item click; onDestroy disposes only the instance held at that time.
     */
    private JdAuthUtil goodsLauncher;
    /**
     * Offline overlay, made visible when NetworkUtils reports no connection.
     */
    private RelativeLayout loadingContainer;
    private Button reloadButton;

    /**
     * Sets the sort sent to the server and reloads from page 1. On jd a price sort is sent as
     * empty field and order, but appliedSortType still records the event, so onSupportVisible sees
     * no change. Example: ("price","asc") on jd sends "" and "", and appliedSortType becomes
     * ("price","asc").
     */
    private void applySortType(StringPairEvent sortType) {
        if (TextUtils.equals("price", sortType.first) && TextUtils.equals("jd", platform)) {
            sortField = "";
            sortOrder = "";
        } else {
            sortField = sortType.first;
            sortOrder = sortType.second;
        }
        appliedSortType = sortType;
        // Resetting to 1 makes showGoods clear the old list before adding the new results.
        page = 1;
        loadingDialog.show(getChildFragmentManager(), loadingDialog.getClass().getName());
        // Pages are requested 20 items at a time here and in every other searchGoods call in this
        // class.
        presenter.searchGoods(platform, keyword, sortField, sortOrder, page, 20);
    }

    /**
     * Uses the focused view's window token, and does nothing if no view has focus or the view has
     * no token yet.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void bindListeners() {
        //返回到顶部
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsRecyclerView.scrollToPosition(0);
            }
        });
        goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, including the change back to idle, so a
                // scroll always dismisses the keyboard.
                hideKeyboard();
            }
        });

        // Retries the current page with the current sort. page is not reset, so a failed next-page
        // load is requested again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected()) {
                    loadingContainer.setVisibility(View.GONE);
                    presenter.searchGoods(platform, keyword, sortField, sortOrder, page, 20);
                } else {
                    loadingContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initSwipeRefresh(View view) {
        //下拉刷新
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.normal_yellow);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 with the current sort, so showGoods replaces
                // the list instead of appending.
                page = 1;
                presenter.searchGoods(platform, keyword, sortField, sortOrder, page, 20);
            }
        });
    }

    /**
     * Bound to the adapter's load-more callback. page is raised before the request, and after a
     * failure showError ends load-more, so scrolling asks for no more pages.
     */
    private void loadNextPage() {
        page++;
        presenter.searchGoods(platform, keyword, sortField, sortOrder, page, 20);
    }

    /**
     * Checks run in order: login, then platform, then the recorded Taobao authorization state.
     * Only the last branch checks the position bounds. Its result arrives later through showAuth.
     */
    private void onGoodsItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(getActivity());
            return;
        }
        if (!TextUtils.equals("tb", platform)) {
            // Every platform other than tb is sent to JD authorization with the goods id.
            goodsLauncher = new JdAuthUtil(activity);
            goodsLauncher.startAuth(goodsList.get(position).getGoods_id(), true);
            return;
        }
        // isRecordEnabled is set from the last authorization result (see
        // OrderDetailPresenter.authorize), so an authorized user skips the server check.
        if (AlibcTradeHelper.isRecordEnabled()) {
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("goods", goodsList.get(position));
            startActivity(intent);
        } else {
            if (position < 0 || position >= goodsList.size()) {
                return;
            }
            // The first argument tells the server whether the Taobao app package is installed on
            // the device.
            presenter.authorize(AppLauncher.isAppInstalled(QnApplication.getInstance(), "com.taobao.taobao"), goodsList.get(position));
        }
    }

    /**
     * Runs only while goodsAdapter is null, so the style of the first response fixes the layout.
     * "line" gives a white single-column list, and any other value gives a grey two-column
     * staggered grid.
     */
    private void showGoodsList(GoodsWrapper goodsWrapper) {
        RecyclerView.LayoutManager layoutManager;
        if (TextUtils.equals("line", goodsWrapper.getStyle())) {
            goodsRecyclerView.setBackgroundColor(Color.WHITE);
            layoutManager = new LinearLayoutManager(getActivity());
            goodsAdapter = new SearchGoodsAdapter(R.layout.item_layout_search_result_line, goodsList);
            goodsAdapter.setStyle("line");
        } else {
            goodsRecyclerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            layoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            goodsAdapter = new SearchGoodsAdapter(R.layout.item_layout_search_result_block, goodsList);
            goodsAdapter.setStyle("block");
        }
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // Inflated against the RecyclerView's parent so it gets layout params, but not attached,
        // because the adapter places it.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_empty_search_result, (ViewGroup) goodsRecyclerView.getParent(), false);
        ImageView iv = emptyView.findViewById(R.id.iv_empty);
        TextView tv = emptyView.findViewById(R.id.tv_empty_retry);
        iv.setImageResource(R.drawable.empty_search_goods_result);
        tv.setText("换个关键词吧");
        LinearLayout ll = emptyView.findViewById(R.id.ll_empty_retry);
        goodsAdapter.setEmptyView(emptyView);
        // The retry row posts a RefreshEvent and does not search again itself.
        ll.setOnClickListener(v ->
                EventBus.getDefault().post(new RefreshEvent()));

        // Load-more is bound to the RecyclerView so the adapter can tell when the end of the list
        // is reached.
        goodsAdapter.setOnLoadMoreListener(this::loadNextPage, goodsRecyclerView);
        goodsAdapter.setOnItemClickListener(this::onGoodsItemClick);
    }

    @Override
    public SearchResultContract.IPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    protected void initView(View view) {
        initSwipeRefresh(view);
        loadingContainer = view.findViewById(R.id.global_loading_container);
        reloadButton = view.findViewById(R.id.btnReload);
        if (NetworkUtils.isConnected()) {
            loadingContainer.setVisibility(View.GONE);
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
        }

        loadingPlaceholder = view.findViewById(R.id.iv_place_holder_loading);
        backToTopButton = view.findViewById(R.id.iv_back_to_top);
        goodsRecyclerView = view.findViewById(R.id.rv_list);
        // Must exist before applySortType runs, since that method shows it without a null check.
        loadingDialog = new LoadingDialog();
    }

    @Override
    protected void initListener() {
        //查询平台
        platform = getArguments().getString("platform", "tb");
        //查询到搜索框的关键字
        keyword = getArguments().getString("keyword", "");
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindListeners();
        goodsList = new ArrayList<>();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void showError(String msg) {
        swipeRefresh.setRefreshing(false);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingPlaceholder.setVisibility(View.GONE);

        if (null != goodsAdapter) {
            //显示尾添加（没有更多了）
            goodsAdapter.loadMoreEnd();
        }
        ToastUtils.show(msg);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        resumeCount++;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        //首次显示或排序方式已改变
        if (resumeCount == 1
                || !TextUtils.equals(appliedSortType.first, sortType.first)
                || !TextUtils.equals(appliedSortType.second, sortType.second)) {
            applySortType(sortType);
        }
    }

    @Override
    public void showAuth(TbAuth auth, Goods goods) {
        if (auth.isAuth()) {
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("goods", goods);
            startActivity(intent);
        } else {
            if (null == authTipDialog) {
                authTipDialog = new TBAuthTipDialog();
            }
            if (!authTipDialog.isAdded()) {
                authTipDialog.show(getChildFragmentManager(), authTipDialog.getClass().getName());
            }
            authTipDialog.setConfirmListener(new TBAuthTipDialog.OnConfirmListener() {
                @Override
                public void onConfirmed() {
                    AlibcTradeHelper.openUrl(getActivity(), auth.authorization_url, null, null, null, null);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSortTypeChangedEvent(StringPairEvent stringPairEvent) {
        this.sortType = stringPairEvent;
        if (!isSupportVisible() || TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!TextUtils.equals(sortField, stringPairEvent.first)
                || !TextUtils.equals(sortOrder, stringPairEvent.second)) {
            applySortType(stringPairEvent);
        }
    }


    @Override
    public void showGoods(GoodsWrapper goodsWrapper) {
        if (page == 1) {
            goodsList.clear();
        }
        goodsList.addAll(goodsWrapper.getGoods_list());
        if (goodsWrapper.getGoods_list().size() == 0) {
            // The adapter is built even for empty results so its empty view can show.
            if (null == goodsAdapter) {
                showGoodsList(goodsWrapper);
            } else {
                goodsAdapter.notifyDataSetChanged();
            }

            //显示尾添加（没有更多了）
            goodsAdapter.loadMoreEnd();
            swipeRefresh.setRefreshing(false);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            //隐藏占位图
            loadingPlaceholder.setVisibility(View.GONE);
        } else if (goodsWrapper.getGoods_list().size() < 2) {
            // A page with exactly one item is appended, and the next page is requested at once.
            // Loading indicators stay until that response arrives.
            if (null != goodsAdapter) {
                goodsAdapter.notifyDataSetChanged();
            }
            // Raising page before the follow-up request means the next response does not clear the
            // list, so the single item is kept.
            page++;
            presenter.searchGoods(platform, keyword, sortField, sortOrder, page, 20);
        } else {
            if (null == goodsAdapter) {
                showGoodsList(goodsWrapper);
            } else {
                goodsAdapter.notifyDataSetChanged();
                // A new first page scrolls back to the top so the old scroll position is not kept.
                if (page == 1) {
                    goodsRecyclerView.scrollToPosition(0);
                }
            }

            //刷新完成
            goodsAdapter.loadMoreComplete();
            swipeRefresh.setRefreshing(false);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            //隐藏占位图
            loadingPlaceholder.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        // Disposes the last JD launcher and unregisters from the EventBus registration made in
        // initListener.
        super.onDestroy();
        if (goodsLauncher != null) {
            goodsLauncher.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

}
