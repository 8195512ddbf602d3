/*
 * Lists a theme's recommended stars vertically and shows a horizontal label strip above them. The
 * enter type and the list of theme stars arrive as serialized fragment arguments. initListener
 * reads them back and builds the list adapter from them. Tapping a child view in a row starts
 * adding that star through StarAddHandler, unless the star is already in the chat (when entered
 * from a record) or is already a friend. A UStarEvent redraws the row whose starId matches the
 * event.
 */
package com.veltenor.note.ui.role.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.helper.RecordHelper;
import com.veltenor.note.ui.role.adapter.RecommendLevel2Adapter;
import com.veltenor.note.ui.role.adapter.TheaterSearchAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.ISearch;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.widget.recyclerview.CommonDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RecommendFriendFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_label)
    RecyclerView recyclerLabel;
    private EnterType enterType;
    /**
     * Replaced by the argument list in initListener. If the fragment has no arguments, it stays an
     * empty list.
     */
    public List<RecommendFriendWrapper.ThemeStar> themeStars = new ArrayList<>();

    private TheaterSearchAdapter searchAdapter;

    // The theme's stars as rows of the search list.
    private List<ISearch> createSearches() {
        // A null themeStars gives an empty list. The copy keeps the same order, so row positions
        // line up with indexes into themeStars.
        return new ArrayList<>(themeStars == null ? new ArrayList<>() : themeStars);
    }

    private List<String> createSampleLabels() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add("我是最帅" + i);
        }
        return list;
    }

    public static RecommendFriendFragment newInstance(EnterType enterType, List<RecommendFriendWrapper.ThemeStar> themeStars) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("enter_type", enterType);
        // The cast requires a Serializable list at runtime, such as an ArrayList, or it throws
        // ClassCastException. The keys "enter_type" and KEY_USTARS must match those read in
        // initListener.
        bundle.putSerializable(KEY_USTARS, (Serializable) themeStars);
        RecommendFriendFragment f = new RecommendFriendFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Turns each UStar into a theme star, with the star id RecordHelper.getStarId gives it, and
     * hands them to newInstance.
     */
    public static RecommendFriendFragment newInstanceFromStars(EnterType enterType, List<UStar> uStars) {
        List<RecommendFriendWrapper.ThemeStar> themeStars = new ArrayList<>();
        for (UStar uStar : uStars) {
            RecommendFriendWrapper.ThemeStar themeStar = new RecommendFriendWrapper.ThemeStar();
            themeStar.starId = RecordHelper.getStarId(uStar);
            themeStar.roleId = uStar.getRole_id();
            themeStar.headImg = uStar.getHeadimg();
            themeStar.starName = uStar.getStar_name();
            // A null sex is stored as 0, because the field cannot hold null.
            themeStar.sex = uStar.getSex() == null ? 0 : uStar.getSex();
            themeStars.add(themeStar);
        }
        return newInstance(enterType, themeStars);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_friend;
    }

    public static final String KEY_USTARS = "ustars";

    @Subscribe
    public void addFriendEvent(UStarEvent entity) {
        if (entity == null || entity.params == null) {
            return;
        }
        // Only the first theme star with the event's starId is redrawn. Its index i is also its
        // adapter position, because createSearches keeps the order of the list.
        for (int i = 0; i < themeStars.size(); i++) {
            if (themeStars.get(i).starId == entity.params.getStarId()) {
                searchAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        EventBusHelper.registerIfAbsent(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Lays the label strip out horizontally, with the recommend_star_divider drawable drawn
        // between its items.
        recyclerLabel.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        CommonDividerItemDecoration itemDecoration = new CommonDividerItemDecoration(activity, RecyclerView.HORIZONTAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.recommend_star_divider));
        recyclerLabel.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void initListener() {
        if (getArguments() != null) {
            enterType = (EnterType) getArguments().getSerializable("enter_type");
            themeStars = (List<RecommendFriendWrapper.ThemeStar>) getArguments().getSerializable(KEY_USTARS);
        }
        // Starts with no data. A tap on a label only moves the selection mark, and nothing else
        // reacts to it.
        final RecommendLevel2Adapter recommendLevel2Adapter = new RecommendLevel2Adapter(null);
        recyclerLabel.setAdapter(recommendLevel2Adapter);
        recommendLevel2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                recommendLevel2Adapter.setSelectedPosition(position);
            }
        });
        searchAdapter = new TheaterSearchAdapter(createSearches(), enterType);
        recyclerView.setAdapter(searchAdapter);
        // position is used directly as an index into themeStars, which relies on the adapter's
        // rows having the same order.
        searchAdapter.setOnItemChildClickListener((adapter, view, position) -> startChatWith(themeStars.get(position)));
    }

    private void startChatWith(RecommendFriendWrapper.ThemeStar themeStar) {
        // From a record, a star that is already in the chat is ignored. From anywhere else, a star
        // that is already a friend is ignored.
        if (enterType.isFromRecord()) {
            if (themeStar.isInChat()) {
                return;
            }
        } else {
            if (themeStar.isFriend()) {
                return;
            }
        }
        UStar uStar = new UStar();
        // A role is identified by its roleId under the "role_id" key, and any other star by its
        // starId under "star_id".
        uStar.setKey(themeStar.isRole() ? "role_id" : "star_id");
        uStar.setValue(themeStar.isRole() ? themeStar.roleId : themeStar.starId);
        uStar.setRole_id(themeStar.roleId);
        uStar.setHeadimg(themeStar.headImg);
        uStar.setStar_name(themeStar.starName);
        uStar.setSex(themeStar.sex);
        // Clones the enter type so that overwriting subType does not change the fragment's own
        // enterType, which later taps read again.
        EnterType enterType = this.enterType.clone();
        enterType.subType = enterType.getRecommendSubType();
        UStarTransParams params = new UStarTransParams(uStar, enterType);
        StarAddHandler addHandler = new StarAddHandler();
        addHandler.addStar(activity, params);
    }


}
