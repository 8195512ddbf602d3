/*
 * Screen for adding friends or contacts, whose behaviour depends on the EnterType passed in the
 * intent. A list shows recommended themes. Unless the screen is entered from registration, a
 * header above that list shows up to three friend requests or contacts, with a footer that leads
 * to the full list. The presenter loads data and calls back showFriends and showThemes. Rows are
 * agreed through StarAddHandler or deleted through the presenter, and a UStarEvent replaces the
 * matching entry. friends holds the shown first three entries, and allFriends holds every entry.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.widget.SlideRecyclerView;
import com.veltenor.note.ui.role.adapter.FriendRequestAdapter;
import com.veltenor.note.ui.role.adapter.RecommendFriendAdapter;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.contract.AddFriendContract;
import com.veltenor.note.ui.role.presenter.AddFriendPresenter;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AddFriendActivity extends MvpBaseActivity<AddFriendPresenter> implements AddFriendContract.AddFriendView {

    /**
     * Intent extra keys, which are also passed on to the theme, contacts and search screens.
     */
    public static final String THEME_ID = "theme_id";
    public static final String THEME_TITLE = "theme_title";
    public static final String ENTER_TYPE = "enter_type";
    /**
     * Request code that onActivityResult checks before it reads recommended contacts from the
     * result.
     */
    public static final int REQUEST_CODE_ADD_CONTACTS = 111;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RecommendFriendAdapter recommendAdapter;
    private FriendRequestAdapter requestAdapter;
    /**
     * The rows the request adapter displays, at most three after updateFriendList, and the list
     * the delete and click handlers index by position.
     */
    private List<IFriend> friends = new ArrayList<>();
    /**
     * The full loaded list. It is passed to the contacts screen and used to refill friends after a
     * removal.
     */
    private List<IFriend> allFriends = new ArrayList<>();
    private EnterType enterType;

    private List<RecommendFriendWrapper.RecommendTheme> recommendThemes = new ArrayList<>();
    /**
     * Stays null when the screen is entered from registration, because the header is never built,
     * which is why each use checks it.
     */
    private SlideRecyclerView requestRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        EventBusHelper.registerIfAbsent(this);
        enterType = (EnterType) getIntent().getSerializableExtra(ENTER_TYPE);
        // finish() does not return from this method, so the rest of the setup still runs.
        // initRecommendList checks enterType for null before it builds the request header.
        if (enterType == null) {
            finish();
        }

        initRecommendList();
        bindListeners();
    }

    @Override
    protected void initListener() {
        // initView has already called finish() when the entry type is missing.
        if (enterType == null) {
            return;
        }
        // The search mode must be set before loading. Entries from registration skip it.
        if (!enterType.isFromRegister()) {
            //先设置搜索模式号，再加载
            presenter.setSearchMode(enterType.isFromRecord());
        }
        presenter.loadFriends(enterType.enterType);
    }

    /**
     * 将选中的 UStar 交给添加处理
     */
    private void transferStar(IFriend star) {
        // Closes any open swipe menu first. Only UStar rows go on, and they are passed as
        // uStar.clone() and enterType.clone() rather than the live objects.
        if (requestRecyclerView != null) {
            requestRecyclerView.closeMenu();
        }

        if (star instanceof UStar) {
            UStar uStar = (UStar) star;
            UStarTransParams transParams = new UStarTransParams(uStar.clone(), enterType.clone());
            StarAddHandler starAddHandler = new StarAddHandler();
            starAddHandler.addStar(this, transParams);
        }
    }

    private void deleteFriendRequest(int position) {
        if (requestRecyclerView != null) {
            requestRecyclerView.closeMenu();
        }
        // position indexes the shown subset in friends, not allFriends, and the row's id and
        // position are passed to presenter.addFriend.
        IFriend friend = this.friends.get(position);
        presenter.addFriend(friend.getId(), position);
    }

    /**
     * 初始化推荐剧场列表
     */
    private void initRecommendList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 12dp of spacing between themes, drawn in the light grey background colour.
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, DensityUtils.dp2px(12.0F), Color.parseColor("#f2f4f7")));
        recommendAdapter = new RecommendFriendAdapter(this, recommendThemes);

        // A full-size loading image serves as the empty view until showThemes supplies data.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.add_friend_loading);

        recommendAdapter.setEmptyView(imageView);

        recommendAdapter.setEnterType(enterType);

        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (requestRecyclerView != null) {
                    requestRecyclerView.closeMenu();
                }
                // The clicked row is read back from the adapter data and cast to a theme, whose
                // id, name and enterType open the theater screen.
                RecommendFriendWrapper.RecommendTheme friendTheme = (RecommendFriendWrapper.RecommendTheme) adapter.getData().get(position);
                Intent intent = new Intent(AddFriendActivity.this, TheaterRecommendActivity.class);
                intent.putExtra(THEME_ID, friendTheme.themeId);
                intent.putExtra(THEME_TITLE, friendTheme.themeName);
                intent.putExtra(ENTER_TYPE, enterType);
                startActivity(intent);
            }
        });

        if (enterType != null && !enterType.isFromRegister()) {
            initFriendRequestList();
        }
    }

    /**
     * 初始化好友请求队列
     */
    private void initFriendRequestList() {
        // The header is inflated against recyclerView without being attached, so its layout params
        // are resolved for that parent.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_add_friend, recyclerView, false);
        TextView textView = headerView.findViewById(R.id.title);
        ViewUtils.applyTitleStyle(textView);
        textView.setText(enterType.isFromRecord() ? "我的联系人" : "新的朋友");

        recommendAdapter.addHeaderView(headerView);

        requestRecyclerView = headerView.findViewById(R.id.requestRecyclerView);
        // Swipe-to-delete is enabled only outside record mode.
        requestRecyclerView.setNeedSlide(!enterType.isFromRecord());
        LinearLayoutManager requestLayoutManager = new LinearLayoutManager(this);
        requestLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        requestRecyclerView.setLayoutManager(requestLayoutManager);

        requestAdapter = new FriendRequestAdapter(friends);
        requestAdapter.setEnterType(enterType);
        requestRecyclerView.setAdapter(requestAdapter);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_request_friend, requestRecyclerView, false);
        TextView tvRequestFooter = footerView.findViewById(R.id.tv_request_footer);
        tvRequestFooter.setText(enterType.isFromRecord() ? "查看所有联系人" : "查看所有好友请求");
        requestAdapter.addFooterView(footerView);

        requestAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Rows are ignored if they fall outside friends, and also if they are already
                // done: in record mode a row in chat, otherwise a row that is already a friend.
                if (position >= 0 && position < friends.size()) {
                    IFriend friend = (IFriend) adapter.getData().get(position);
                    if (enterType.isFromRecord() ? friend.isInChat() : friend.isFriend()) {
                        return;
                    }

                    int id = view.getId();
                    if (id == R.id.fl_delete) {
                        deleteFriendRequest(position);
                    } else if (id == R.id.tv_agree) {
                        transferStar(friend);
                    }
                }
            }
        });

        requestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                requestRecyclerView.closeMenu();
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecyclerView.closeMenu();
                if (enterType.isFromRecord()) {
                    Intent intent = new Intent(AddFriendActivity.this, AddMyContactsActivity.class);
                    // Sends a copy of the full list, and only in record mode. In other modes the
                    // footer click just closes the menu.
                    intent.putExtra("my_contacts", new ArrayList<>(allFriends));
                    intent.putExtra(ENTER_TYPE, enterType);
                    startActivity(intent);
                }
            }
        });

        presenter.setSearchMode(enterType.isFromRecord());
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestRecyclerView != null) {
                    requestRecyclerView.closeMenu();
                }
                if (!enterType.isFromContact()) {
                    enterType.isFromRecord();
                }
                Intent intent = new Intent(AddFriendActivity.this, SearchStarActivity.class);
                intent.putExtra(ENTER_TYPE, enterType);
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新好友列表
     */
    private void updateFriendList(List<IFriend> data) {
        // Empty or null data removes the whole request header. Otherwise the first three entries
        // are shown, and the footer is removed when there are three or fewer. For example, five
        // entries show items 0 to 2 and keep the footer, while three entries show all of them and
        // drop the footer.
        if (data == null || data.size() == 0) {
            recommendAdapter.removeAllHeaderView();
        } else {
            friends.clear();
            // The sublist is copied, so friends does not hold a view into the caller's list.
            List<IFriend> tempFriends = data.size() > 3 ? new ArrayList<>(data.subList(0, 3)) : data;
            friends.addAll(tempFriends);

            allFriends.clear();
            allFriends.addAll(data);

            if (allFriends.size() <= 3) {
                requestAdapter.removeAllFooterView();
            }

            requestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFriends(List<IFriend> uStars) {
        updateFriendList(uStars);
    }

    @Override
    public void onBackPressedSupport() {
        if (requestRecyclerView != null) {
            requestRecyclerView.closeMenu();
        }
        super.onBackPressedSupport();
    }

    @Override
    public void showThemes(List<RecommendFriendWrapper.RecommendTheme> themes) {
        if (themes == null) {
            return;
        }
        recommendThemes.clear();
        recommendThemes.addAll(themes);
        recommendAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void addFriendEvent(UStarEvent event) {
        UStar uStar;
        // A match needs both an equal key and an equal id, and only the first match in each list
        // is replaced. Only the shown row is notified.
        for (int i = 0; i < friends.size(); i++) {
            IFriend friend = friends.get(i);
            if (friend instanceof UStar) {
                uStar = (UStar) friend;
                if (uStar.getKey().equals(event.star.getKey()) && uStar.getId() == event.star.getId()) {
                    friends.set(i, event.star);
                    requestAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        for (int k = 0; k < allFriends.size(); k++) {
            IFriend friend = allFriends.get(k);
            if (friend instanceof UStar) {
                uStar = (UStar) friend;
                if (uStar.getKey().equals(event.star.getKey()) && uStar.getId() == event.star.getId()) {
                    allFriends.set(k, event.star);
                    break;
                }
            }
        }

        // Outside record mode, an empty shown list means the header is removed.
        if (!enterType.isFromRecord()) {
            if (friends.size() == 0) {
                recommendAdapter.removeAllHeaderView();
            }
        }
    }

    @Override
    public void removeFriendRequestRow(int position) {
        // Removes the row from both lists at the same position and then rebuilds the shown rows
        // from allFriends. With five entries, removing position 1 leaves four, and friends is
        // refilled with the new first three, which brings the old fourth entry into view.
        if (position < friends.size()) {
            friends.remove(position);
            requestAdapter.notifyItemRemoved(position);
        }


        if (position < allFriends.size()) {
            allFriends.remove(position);
        }

        // A copy is passed because updateFriendList clears allFriends before it copies from its
        // argument, so passing allFriends itself would empty the source.
        updateFriendList(new ArrayList<>(allFriends));
    }

    @Override
    public AddFriendPresenter createPresenter() {
        return new AddFriendPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_CONTACTS && resultCode == RESULT_OK) {
            // Unchecked cast of the serializable extra. A null or empty result removes the header.
            List<IFriend> recommendContacts = (List<IFriend>) data.getSerializableExtra("extra_recommend_contact");
            updateFriendList(recommendContacts);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }
}
