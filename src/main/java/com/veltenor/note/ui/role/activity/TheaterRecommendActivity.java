/*
 * Shows one theme's recommended theaters in a paged list. The title, entry type and theme id come
 * from intent extras under AddFriendActivity's keys. loadPage asks the presenter for a page of
 * scene 1 with an empty category, and the answer comes back through showRecommendTheaters or
 * showRecommendTheatersFailure. Tapping a row's child view opens that theater through
 * StarAddHandler.
 */
package com.veltenor.note.ui.role.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.ui.role.adapter.TheaterSearchAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.ISearch;
import com.veltenor.note.ui.role.bean.RecommendTheaterWrapper;
import com.veltenor.note.ui.role.bean.TheaterSearch;
import com.veltenor.note.ui.role.contract.TheaterRecommendDetailContract;
import com.veltenor.note.ui.role.presenter.TheaterRecommendDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题推荐的群聊: the theaters of one theme, paged, under the theme's title.
 */
public class TheaterRecommendActivity extends MvpBaseActivity<TheaterRecommendDetailPresenter>
        implements TheaterRecommendDetailContract.IView {

    private static final int PAGE_SIZE = 20;
    /**
     * Scene of the theater recommendations (scene 0 is the stars').
     */
    private static final int SCENE_THEATER = 1;

    private final List<ISearch> theaters = new ArrayList<>();
    private TheaterSearchAdapter adapter;
    private String themeId;
    /**
     * Last page shown. It moves only when a page arrives, so a failed load-more asks for the same
     * next page again.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theater_recommend;
    }

    @Override
    protected void initView() {
        setSaveVisible(false);
        setTitleText(getIntent().getStringExtra(AddFriendActivity.THEME_TITLE));
        EnterType enterType = getIntent().getSerializableExtra(AddFriendActivity.ENTER_TYPE) instanceof EnterType
                ? (EnterType) getIntent().getSerializableExtra(AddFriendActivity.ENTER_TYPE) : new EnterType(EnterType.PAGE_FROM_CHAT);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TheaterSearchAdapter(theaters, enterType);
        recyclerView.setAdapter(adapter);
        // Rows are read from theaters by position; this works because the adapter's data list is
        // that same list.
        adapter.setOnItemChildClickListener((a, v, position) ->
                new StarAddHandler().onTheaterSearch(this, (TheaterSearch) theaters.get(position)));
        adapter.setOnLoadMoreListener(() -> loadPage(page + 1), recyclerView);
    }

    @Override
    protected void initListener() {
        // A missing theme id extra becomes "0".
        themeId = String.valueOf(getIntent().getIntExtra(AddFriendActivity.THEME_ID, 0));
        loadPage(1);
    }

    private void loadPage(int page) {
        // Pages after the first are flagged as load-more, so their answer is appended instead of
        // replacing the rows.
        presenter.loadRecommendTheaters(SCENE_THEATER, themeId, "", page, PAGE_SIZE, page > 1);
    }

    @Override
    public void showRecommendTheaters(RecommendTheaterWrapper wrapper, String categoryId, boolean isLoadMore) {
        // A null list counts as an empty page, which also ends loading more.
        List<TheaterSearch> list = wrapper.list == null ? new ArrayList<>() : wrapper.list;
        if (isLoadMore) {
            page++;
            adapter.addData(list);
        } else {
            page = 1;
            theaters.clear();
            theaters.addAll(list);
            adapter.setNewData(theaters);
        }
        // A short page marks the end. With PAGE_SIZE 20, a page of 7 rows stops further loads,
        // while a full page of 20 lets the next scroll ask for one more.
        if (list.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showRecommendTheatersFailure(String message, String categoryId, boolean isLoadMore) {
        // A failed first page only toasts; the rows already shown stay.
        if (isLoadMore) {
            adapter.loadMoreFail();
        }
        ToastUtils.show(message);
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public TheaterRecommendDetailPresenter createPresenter() {
        return new TheaterRecommendDetailPresenter();
    }
}
