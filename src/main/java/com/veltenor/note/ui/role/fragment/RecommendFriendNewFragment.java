/*
 * Lists recommended characters, and adds the one whose add button is tapped by posting a
 * StarTransEvent and closing the activity. The enter type and the character list arrive as
 * serialized fragment arguments, which initListener reads before it builds the adapter. A
 * UStarEvent whose star has the same key and value as a row redraws that row. Entries from a
 * record are first checked against a stored limit, which can stop the add.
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
import com.veltenor.note.event.StarTransEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.router.StarLimitChecker;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.adapter.AddFriendNewAdapter;
import com.veltenor.note.ui.role.bean.CharacterWrapper;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RecommendFriendNewFragment extends BaseFragment {
    public static final String KEY_USTARS = "ustars";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private EnterType enterType;
    /**
     * Replaced by the argument list in initListener. If the fragment has no arguments, it stays an
     * empty list.
     */
    public List<CharacterWrapper.CharacterListBean> characters = new ArrayList<>();
    private AddFriendNewAdapter adapter;

    public static RecommendFriendNewFragment newInstance(EnterType enterType, List<CharacterWrapper.CharacterListBean> uStars) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("enter_type", enterType);
        bundle.putSerializable(KEY_USTARS, (Serializable) uStars);
        RecommendFriendNewFragment f = new RecommendFriendNewFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_friend;
    }

    @Subscribe
    public void addFriendEvent(UStarEvent entity) {
        if (entity == null || entity.params == null) {
            return;
        }
        for (int i = 0; i < characters.size(); i++) {
            CharacterWrapper.CharacterListBean item = characters.get(i);
            // Values are compared as strings, so an Integer 5 and a String "5" count as equal.
            // Only the first matching row is redrawn.
            if (item.star_info.getKey().equals(entity.params.getStar().getKey()) && String.valueOf(item.star_info.getValue()).equals(String.valueOf(entity.params.getStar().getValue()))) {
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        EventBusHelper.registerIfAbsent(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListener() {
        if (getArguments() != null) {
            enterType = (EnterType) getArguments().getSerializable("enter_type");
            characters = (List<CharacterWrapper.CharacterListBean>) getArguments().getSerializable(KEY_USTARS);
        }
        adapter = new AddFriendNewAdapter(characters);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the row from the adapter's own data, so the tap acts on what is actually
                // shown. Only taps on the tv_add view lead to an add.
                CharacterWrapper.CharacterListBean ustar = (CharacterWrapper.CharacterListBean) adapter.getData().get(position);
                if (view.getId() == R.id.tv_add) {
                    addFriend(ustar);
                }
            }
        });
    }

    private void addFriend(CharacterWrapper.CharacterListBean characterListBean) {
        // A character that already exists is skipped without any feedback.
        if (characterListBean.isExist()) {
            return;
        }
        if (enterType.isFromRecord()) {
            // The limit parameters are read as JSON from preferences under "online_param" followed
            // by the user id. When the checker returns true, the add is abandoned.
            StarOnlineParam onlineParam = JsonUtils.fromJson(SpUtils.getInstance().getString("online_param" + UserSession.getUserId()), StarOnlineParam.class);
            StarLimitChecker checker = new StarLimitChecker(activity);
            if (checker.checkLimitForParam(onlineParam, "提升群规模上限")) {
                return;
            }
        }
        // Cloning keeps the fragment's own enterType unchanged while subType is set from its
        // recommend subtype.
        EnterType enterType = this.enterType.clone();
        enterType.subType = this.enterType.getRecommendSubType();
        // A clone of star_info is sent, so changes made by receivers do not reach the character
        // shown in the list.
        UStar ustar = characterListBean.star_info.clone();
        UStarTransParams params = new UStarTransParams(ustar, enterType);
        // The event is posted before the activity finishes, so subscribers receive it while this
        // screen is closing.
        EventBusHelper.post(new StarTransEvent(params));
        activity.finish();
    }


}
