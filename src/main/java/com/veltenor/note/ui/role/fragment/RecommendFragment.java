/*
 * Lets the user browse recommendations in three levels: a row of theme tabs, a horizontal list of
 * the chosen theme's categories, and a paged list of the chosen category's items. initListener
 * reads the search type and entry type from the arguments, attaches the three presenters and asks
 * for themes. showRecommendData builds the tabs and selects the first theme, which selects its
 * first category, which loads page 1 through the star or theater presenter. Their answers meet in
 * showPage and showFailure, which are keyed on categoryId and the page counter. An event bus
 * subscription redraws stars that were added elsewhere.
 */
package com.veltenor.note.ui.role.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.adapter.RecommendLevel2Adapter;
import com.veltenor.note.ui.role.adapter.TheaterSearchAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.ISearch;
import com.veltenor.note.ui.role.bean.RecommendDataWrapper;
import com.veltenor.note.ui.role.bean.RecommendStarWrapper;
import com.veltenor.note.ui.role.bean.RecommendTheaterWrapper;
import com.veltenor.note.ui.role.bean.StarSearch;
import com.veltenor.note.ui.role.bean.TheaterSearch;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.contract.RecommendContract;
import com.veltenor.note.ui.role.contract.StarRecommendDetailContract;
import com.veltenor.note.ui.role.contract.TheaterRecommendDetailContract;
import com.veltenor.note.ui.role.presenter.RecommendPresenter;
import com.veltenor.note.ui.role.presenter.StarRecommendDetailPresenter;
import com.veltenor.note.ui.role.presenter.TheaterRecommendDetailPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐角色/群聊: themes on top, the chosen theme's categories below them, and a paged list of the
 * chosen category's stars (search type 0) or theaters (any other type). Adding a star goes
 * through StarAddHandler.
 */
public class RecommendFragment extends BaseFragment implements RecommendContract.RecommendView,
        StarRecommendDetailContract.IView, TheaterRecommendDetailContract.IView {

    /**
     * Page size asked for, and also the test for the last page: fewer rows than this means there
     * are no more.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 0 lists stars through the star presenter; any other value lists theaters. The same value is
     * sent as the scene id.
     */
    private int type;
    private EnterType enterType;
    private LinearLayout themeLayout;
    private RecyclerView labelRecycler;
    private RecyclerView recyclerView;
    private RecommendLevel2Adapter labelAdapter;
    private TheaterSearchAdapter searchAdapter;
    private final List<RecommendDataWrapper.Label1> themes = new ArrayList<>();
    private final List<RecommendDataWrapper.Label2> labels = new ArrayList<>();
    /**
     * Backing list of searchAdapter; onChoose and addFriendEvent read rows from it by position.
     */
    private final List<ISearch> items = new ArrayList<>();
    private final RecommendPresenter recommendPresenter = new RecommendPresenter();
    private final StarRecommendDetailPresenter starPresenter = new StarRecommendDetailPresenter();
    private final TheaterRecommendDetailPresenter theaterPresenter = new TheaterRecommendDetailPresenter();
    /**
     * themeId and categoryId hold the current selection. categoryId is also compared with each
     * answer's own category.
     */
    private String themeId = "";
    private String categoryId = "";
    /**
     * Last page shown; it moves only when an answer is applied.
     */
    private int page = 1;

    /**
     * These argument keys must match the ones initListener reads.
     */
    public static RecommendFragment newInstance(int type, EnterType enterType, String groupKey) {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", type);
        bundle.putSerializable("enter_type", enterType);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initView(View view) {
        EventBusHelper.registerIfAbsent(this);
        themeLayout = view.findViewById(R.id.ll_theme);
        labelRecycler = view.findViewById(R.id.recycler_label);
        recyclerView = view.findViewById(R.id.recyclerView);
        labelRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void initListener() {
        // Without arguments, the type is 0 and the entry type is the chat entry.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        type = args.getInt("search_type", 0);
        enterType = args.getSerializable("enter_type") instanceof EnterType
                ? (EnterType) args.getSerializable("enter_type") : new EnterType(EnterType.PAGE_FROM_CHAT);

        labelAdapter = new RecommendLevel2Adapter(labels);
        labelRecycler.setAdapter(labelAdapter);
        labelAdapter.setOnItemClickListener((adapter, v, position) -> selectLabel(position));

        searchAdapter = new TheaterSearchAdapter(items, enterType);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemChildClickListener((adapter, v, position) -> onChoose(position));
        searchAdapter.setOnLoadMoreListener(() -> loadPage(page + 1), recyclerView);

        // All three presenters report to this fragment, so each page answer carries its category
        // and load-more flag back.
        recommendPresenter.attachView(this);
        starPresenter.attachView(this);
        theaterPresenter.attachView(this);
        recommendPresenter.refreshRecommend(type);
    }

    @Override
    public void showRecommendData(RecommendDataWrapper wrapper) {
        // Old tabs are removed first, so an empty or null answer leaves no tabs while the category
        // and item lists keep their old contents.
        themes.clear();
        themeLayout.removeAllViews();
        if (wrapper == null || wrapper.theme == null || wrapper.theme.isEmpty()) {
            return;
        }
        themes.addAll(wrapper.theme);
        for (int i = 0; i < themes.size(); i++) {
            // Copied into a final local so each tab's click selects its own index.
            final int index = i;
            TextView tab = new TextView(activity);
            tab.setText(themes.get(i).theme_name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 20, 30, 20);
            tab.setOnClickListener(v -> selectTheme(index));
            themeLayout.addView(tab);
        }
        // The first theme is selected at once, which in turn picks either its first category or
        // its own items.
        selectTheme(0);
    }

    private void selectTheme(int index) {
        // Tab i gets the selected color when it equals index. Tabs and themes share one order
        // because both come from the same loop.
        for (int i = 0; i < themeLayout.getChildCount(); i++) {
            ((TextView) themeLayout.getChildAt(i)).setTextColor(Color.parseColor(i == index ? "#262a33" : "#9196a1"));
        }
        RecommendDataWrapper.Label1 theme = themes.get(index);
        themeId = theme.theme_id;
        labels.clear();
        if (theme.theme_cate != null) {
            labels.addAll(theme.theme_cate);
        }
        labelAdapter.notifyDataSetChanged();
        if (labels.isEmpty()) {
            // A theme without categories carries its own stars or theaters.
            categoryId = "";
            items.clear();
            // Stars for type 0, theaters otherwise; a null list gives no rows.
            items.addAll(type == 0 ? nonNull(theme.person) : nonNull(theme.theater));
            searchAdapter.setNewData(items);
            // Such a theme's own items are all there is, so loading more ends at once.
            searchAdapter.loadMoreEnd(true);
        } else {
            selectLabel(0);
        }
    }

    private void selectLabel(int position) {
        // The highlight is set first, then categoryId, which showPage compares against; the page
        // load comes last.
        labelAdapter.setSelectedPosition(position);
        categoryId = labels.get(position).tcate_id;
        loadPage(1);
    }

    private void loadPage(int page) {
        // For example, loadPage(2) sends page 2 as a load-more so that showPage appends, while
        // loadPage(1) replaces the rows.
        boolean isLoadMore = page > 1;
        if (type == 0) {
            starPresenter.loadRecommendStars(type, themeId, categoryId, page, PAGE_SIZE, isLoadMore);
        } else {
            theaterPresenter.loadRecommendTheaters(type, themeId, categoryId, page, PAGE_SIZE, isLoadMore);
        }
    }

    private void showPage(List<? extends ISearch> list, String categoryId, boolean isLoadMore) {
        // An answer for a category that is no longer selected is dropped.
        if (!categoryId.equals(this.categoryId)) {
            return;
        }
        // A null list becomes an empty page.
        List<? extends ISearch> data = nonNull(list);
        if (isLoadMore) {
            // page counts pages applied. After page 1 with 20 rows, a scroll asks for page 2, and
            // page becomes 2 only when that answer arrives.
            page++;
            searchAdapter.addData(data);
        } else {
            page = 1;
            items.clear();
            items.addAll(data);
            searchAdapter.setNewData(items);
        }
        // With PAGE_SIZE 20, a page of 7 rows ends loading more, while a full page of 20 lets the
        // next scroll ask for page + 1.
        if (data.size() < PAGE_SIZE) {
            searchAdapter.loadMoreEnd(true);
        } else {
            searchAdapter.loadMoreComplete();
        }
    }

    private void showFailure(String message, String categoryId, boolean isLoadMore) {
        // A failed load-more of the current category marks the footer as failed, so a later scroll
        // retries the same page. A failed first page only toasts.
        if (isLoadMore && categoryId.equals(this.categoryId)) {
            searchAdapter.loadMoreFail();
        }
        ToastUtils.show(message);
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private void onChoose(int position) {
        // Rows come from items, which is the adapter's data list, so the position matches.
        ISearch item = items.get(position);
        if (item instanceof TheaterSearch) {
            new StarAddHandler().onTheaterSearch(activity, (TheaterSearch) item);
            return;
        }
        StarSearch star = (StarSearch) item;
        // Stars already in the chat (record entry) or already added are not added again.
        if (enterType.isFromRecord() ? star.isInRecord() : star.getExists()) {
            return;
        }
        // The sub type is changed on the clone, so enterType keeps the value read from the
        // arguments for later rows.
        EnterType recommendEnterType = enterType.clone();
        recommendEnterType.subType = recommendEnterType.getRecommendSubType();
        // A star with an avatar library has its avatar picked there first (StarAddHandler.startAvatarSelect).
        new StarAddHandler().addStar(activity, new UStarTransParams(star.getDefaultStar(), recommendEnterType, star.getOpen_sticker_lib()));
    }

    /**
     * A star added elsewhere is drawn as added here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriendEvent(UStarEvent event) {
        if (event == null || event.params == null) {
            return;
        }
        // Every matching star row is marked and redrawn, not just the first; theater rows are
        // skipped.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof StarSearch
                    && isSameStar(((StarSearch) items.get(i)).getDefaultStar(), event.params.getStar())) {
                ((StarSearch) items.get(i)).setExists(true);
                searchAdapter.notifyItemChanged(i);
            }
        }
    }

    private static boolean isSameStar(UStar a, UStar b) {
        // Stars match on equal value and equal key; a null b never matches.
        return b != null && a.getValue() == b.getValue() && TextUtils.equals(a.getKey(), b.getKey());
    }

    @Override
    public void showRecommendStars(RecommendStarWrapper wrapper, String categoryId, boolean isLoadMore) {
        // Star and theater answers share showPage, so both follow the same paging rules.
        showPage(wrapper.list, categoryId, isLoadMore);
    }

    @Override
    public void showRecommendStarsFailure(String message, String categoryId, boolean isLoadMore) {
        showFailure(message, categoryId, isLoadMore);
    }

    @Override
    public void showRecommendTheaters(RecommendTheaterWrapper wrapper, String categoryId, boolean isLoadMore) {
        showPage(wrapper.list, categoryId, isLoadMore);
    }

    @Override
    public void showRecommendTheatersFailure(String message, String categoryId, boolean isLoadMore) {
        showFailure(message, categoryId, isLoadMore);
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void onDestroy() {
        recommendPresenter.detachView();
        starPresenter.detachView();
        theaterPresenter.detachView();
        EventBusHelper.removeStickyEvent(this);
        super.onDestroy();
    }
}
