/*
 * Lets the user search characters by name and add one, or, when entered from review or emotion,
 * pick one and return it as the activity result. Typed text is debounced for 500 ms before the
 * presenter searches; a tag tap or the keyboard search key searches at once. The view callbacks
 * rewrite the shared entities list behind searchCharacterAdapter, and updateListVisibility then
 * uses searchState to choose between the list and the empty layout. EventBus events refresh friend
 * flags and avatars of rows already shown. enterType, read from the intent in initView, steers
 * most branches.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.HotCharacterEvent;
import com.veltenor.note.event.IndexTextEvent;
import com.veltenor.note.event.LongEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.contract.SearchStarContract;
import com.veltenor.note.ui.role.presenter.SearchStarPresenter;
import com.veltenor.note.ui.train.adapter.SearchCharacterAdapter;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索 添加角色
 *
 */

public class SearchStarActivity extends MvpBaseActivity<SearchStarPresenter> implements
        SearchStarContract.SearchStarView {

    /**
     * Key under which the chosen HotCharactersWrapper.Character goes into the result intent, in
     * both returnSelectedCharacter and onCharacterLoaded.
     */
    public static final String CHARACTER_ENTITY_KEY = "character_entity";

    /**
     * Optional int extra. When it is absent, searchType stays -1 and getSearchType derives the
     * type from enterType instead.
     */
    public static final String SEARCH_TYPE_KEY = "SEARCH_TYPE";

    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_keys)
    ClearEditText etKeys;
    @BindView(R.id.tv_search_title)
    TextView searchTitle;
    @BindView(R.id.findView)
    View findView;
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.search_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fl_empty)
    FrameLayout emptyLayoutView;

    private SearchCharacterAdapter searchCharacterAdapter;
    /**
     * Rows shown by searchCharacterAdapter. The list is handed to the adapter at construction, and
     * each change here is followed by a notify call so the adapter redraws.
     */
    private List<HotCharactersWrapper.ListEntity> entities = new ArrayList<>();
    /**
     * Backs tagAdapter; showHotWords refills it in place and then notifies the adapter.
     */
    private List<String> tagNames = new ArrayList<>();
    /**
     * Built only outside group search, in initTagFlowLayout. showHotWords uses it, and loadHotList
     * never requests hot words in group search.
     */
    private TagAdapter<String> tagAdapter;
    private EnterType enterType;
    private static final int SEARCH_TYPE_NORMAL = 0;

    private static final int SEARCH_TYPE_CONTACT = 1;

    private static final int SEARCH_TYPE_GROUP = 2;
    /**
     * -1 means the SEARCH_TYPE extra was not given.
     */
    private int searchType = -1;

    /**
     * 0  默认
     * 1 输入状态
     * 2 点 tag/搜索键状态
     */
    private int searchState = 0;

    /**
     * Keyword already searched by a tag tap; the text change it causes is not searched again.
     */
    private String tagKeyword;

    /**
     * readIntentExtras must run before setEnterType and isGroupSearch, since both read enterType
     * or searchType. The adapter must exist before initListeners attaches its click listeners.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The guard keeps the activity from being registered twice.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.registerIfAbsent(this);
        }
        readIntentExtras();
        ViewUtils.setBoldText(searchTitle);
        etKeys.setSearchDrawable(getResources().getDrawable(R.drawable.flower_search));
        searchCharacterAdapter = new SearchCharacterAdapter(entities);
        searchCharacterAdapter.setEnterType(enterType);
        recyclerView.setAdapter(searchCharacterAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initListeners();
        // Group search hides findView and never builds the tag adapter, so tagAdapter stays null
        // in that mode.
        if (isGroupSearch()) {
            findView.setVisibility(View.GONE);
        } else {
            initTagFlowLayout();
            findView.setVisibility(View.VISIBLE);
        }
        showRecyclerView();
    }

    @Override
    public void showSearchResult(List<UStar> hotEntities) {

    }

    private void loadHotList() {
        // Group search loads no default list. Review and emotion entries load categories 2 and 1;
        // every other entry loads the hot words.
        if (isGroupSearch()) {
            return;
        }
        if (enterType.isFromReview()) {
            presenter.loadCharacterCategories(2);
        } else if (enterType.isFromEmotion()) {
            presenter.loadCharacterCategories(1);
        } else {
            presenter.loadHotWords();
        }

    }

    /**
     * 新建角色回调
     */
    @Override
    public void onCharacterLoaded(HotCharactersWrapper.Character character,
                                 int position) {
        if (enterType.isFromReview() || enterType.isFromEmotion()) {
            //从 复盘主角 编辑跳转过来，返回给上一页
            Intent intent = new Intent();
            intent.putExtra(CHARACTER_ENTITY_KEY, character);
            setResult(RESULT_OK, intent);
            finish();
            KeyboardUtils.hideSoftInput(etKeys);
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        // position is the row index from addStar. An index past the current list end stops here,
        // so no star is added in that case.
        if (position >= entities.size()) {
            return;
        }
        HotCharactersWrapper.ListEntity entity = entities.get(position);
        entity.setIs_friend(1);
        searchCharacterAdapter.notifyItemChanged(position);
        UStar star = new UStar();
        star.setKey("star_create_id");
        star.setValue(character.star_created_id);
        star.setHeadimg(character.headImage);
        star.setStar_name(character.star_name);
        star.setSex(4);
        // subType is changed on the clone, so this activity's own enterType keeps its sub type for
        // later rows.
        EnterType recommendEnterType = enterType.clone();
        recommendEnterType.subType = recommendEnterType.getRecommendSubType();
        UStarTransParams params = new UStarTransParams(star, recommendEnterType);
        new StarAddHandler().addStar(this, params);
        KeyboardUtils.hideSoftInput(etKeys);
    }

    @Override
    public void showError(String message) {
        // entities is not cleared here; the empty layout simply covers the old rows until the next
        // result.
        showEmptyState();
        ToastUtils.show(message);
    }

    @Override
    public void showHotWords(List<String> keyWord) {
        // Replaces the tags with the new hot words. An empty box also clears the result list.
        tagNames.clear();
        tagNames.addAll(keyWord);
        tagAdapter.notifyDataChanged();
        // When the box is empty, any rows left from an earlier search are cleared, so only the
        // tags remain.
        String currentKey = etKeys.getText().toString();
        if (TextUtils.isEmpty(currentKey)) {
            clearResults();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_star;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            // Expects an EnterType under "enter_type"; nearly every later method reads enterType
            // without a null check.
            enterType = (EnterType) getIntent().getExtras().getSerializable("enter_type");
            searchType = getIntent().getExtras().getInt(SEARCH_TYPE_KEY, -1);
        }
    }

    /**
     * 快速输入框，获取输入框焦点，显示键盘
     */
    private void showKeyboardDelayed() {
        postDelayed(300L, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(etKeys);
            }
        });
    }

    @Override
    protected void initListener() {
        // Sets up the hint, title and tags from enterType, then starts the default load through
        // loadHotList.
        updateSearchTitleVisibility();
        updateSearchHint();
        showKeyboardDelayed();
        updateTagLayoutVisibility();
        loadHotList();
    }

    private void clearResults() {
        entities.clear();
        searchCharacterAdapter.notifyDataSetChanged();
        updateListVisibility();
    }

    /**
     * Runs when a search or category load returns nothing. With "Ann" typed outside group search
     * the list becomes one locally built "Ann" row; an empty box or group search clears it
     * instead.
     */
    private void showTypedOrClear() {
        String currentKeyword = etKeys.getText().toString();
        if (TextUtils.isEmpty(currentKeyword) || isGroupSearch()) {
            clearResults();
            return;
        }
        entities.clear();
        entities.add(createCustomEntity(currentKeyword));
        searchCharacterAdapter.notifyDataSetChanged();
        updateListVisibility();
    }

    /**
     * 设置搜索框hint 的文案
     */
    private void updateSearchHint() {
        String hint;
        if (searchType == SEARCH_TYPE_GROUP) {
            hint = "请输入群聊名/成员名";
        } else {
            hint = "搜索名字";
        }
        etKeys.setHint(hint);
    }

    /**
     * 复盘反馈 需要隐藏tag 布局
     */
    private void updateTagLayoutVisibility() {
        // Review and emotion entries hide the tags; their list comes from categories instead of
        // hot words.
        boolean isHide = (enterType.isFromReview() || enterType.isFromEmotion());
        tagFlowLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    private void updateSearchTitleVisibility() {
        boolean isFromReviewFeedBack = (enterType.isFromReview() || enterType.isFromEmotion());
        searchTitle.setVisibility(isFromReviewFeedBack ? View.GONE : View.VISIBLE);
    }

    private void showEmptyState() {
        if (recyclerView.getVisibility() != View.INVISIBLE) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        if (emptyLayoutView.getVisibility() != View.VISIBLE) {
            emptyLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With rows, the list is shown. With none after a tag or search-key search (state 2), the
     * empty layout appears. With none while typing (state 1 or 0), the list is only hidden.
     */
    private void updateListVisibility() {
        boolean hasResult = entities != null && entities.size() > 0;
        if (hasResult) {
            showRecyclerView();
            return;
        }
        if (searchState == 2) {
            showEmptyState();
            return;
        }
        // Here the empty layout keeps whatever visibility it already had.
        if (recyclerView.getVisibility() != View.INVISIBLE) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a row for the raw typed text, with star_id -200, the typed name and the default
     * avatar, so a name with no match can still be chosen.
     */
    private HotCharactersWrapper.ListEntity createCustomEntity(String currentKeyword) {
        HotCharactersWrapper.ListEntity entity = new HotCharactersWrapper.ListEntity();
        entity.star_id = -200;
        entity.name = currentKeyword;
        entity.avatarId = R.drawable.default_avatar;
        return entity;
    }

    /**
     * position is not used; only star_id, name and headimg of the row are copied into the returned
     * Character.
     */
    private void returnSelectedCharacter(int position,
                                         HotCharactersWrapper.ListEntity entity) {
        HotCharactersWrapper.Character character = new HotCharactersWrapper.Character();
        character.star_id = entity.star_id;
        character.star_name = entity.name;
        character.headImage = entity.headimg;
        Intent intent = new Intent();
        intent.putExtra(CHARACTER_ENTITY_KEY, character);
        setResult(RESULT_OK, intent);
        KeyboardUtils.hideSoftInput(etKeys);
        finish();
    }

    /**
     * An explicit SEARCH_TYPE extra wins. Otherwise contact entries search contacts and every
     * other entry does a normal search.
     */
    private int getSearchType() {
        if (searchType != -1) {
            return searchType;
        }
        return enterType.isFromContact() ? SEARCH_TYPE_CONTACT : SEARCH_TYPE_NORMAL;
    }

    /**
     * 添加角色
     */
    private void addStar(HotCharactersWrapper.ListEntity entity, int position) {
        // Contact and register entries ignore rows already marked friend; record entries ignore
        // rows already in the chat. Other entries pass any row through.
        if (enterType.isFromContact() || enterType.isFromRegister()) {
            if (entity.isFriend()) {
                return;
            }
        } else {
            if (enterType.isFromRecord()) {
                if (entity.isInChat()) {
                    return;
                }
            }
        }
        KeyboardUtils.hideSoftInput(etKeys);
        // The row position travels with the request, because onCharacterLoaded uses it to find and
        // mark the same row.
        if (entity.isCreate()) {
            //去创建页面
            presenter.loadCharacter(entity.name, position);
            return;
        }
        // The row is flagged as friend and highlighted before the add handler runs.
        entity.setIs_friend(1);
        searchCharacterAdapter.setHighlightPosition(position);
        UStar star = new UStar();
        // Role rows are keyed by role_id with the role id as value; other rows use star_id.
        star.setKey(entity.isRole() ? "role_id" : "star_id");
        star.setValue(entity.isRole() ? entity.role_id : entity.star_id);
        star.setRole_id(entity.role_id);
        star.setHeadimg(entity.headimg);
        star.setStar_name(entity.name);
        star.setSex(entity.sex);
        //使用放在 searchActivity 的搜索类型
        EnterType recommendEnterType = enterType.clone();
        recommendEnterType.subType = recommendEnterType.getRecommendSubType();
        UStarTransParams params = new UStarTransParams(star, recommendEnterType);
        new StarAddHandler().addStar(this, params);
    }

    private void showRecyclerView() {
        if (emptyLayoutView.getVisibility() != View.GONE) {
            emptyLayoutView.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void openTheater(HotCharactersWrapper.ListEntity entity) {
    }

    /**
     * 初始化标签Adapter
     */
    private void initTagFlowLayout() {
        tagAdapter = new TagAdapter<String>(tagNames) {
            @Override
            public View getView(FlowLayout parent, int position, String value) {
                View view = LayoutInflater.from(SearchStarActivity.this)
                        .inflate(R.layout.tag_star, tagFlowLayout, false);
                TextView tvName = view.findViewById(R.id.tv_name);
                tvName.setText(value);
                return view;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // searchState and tagKeyword are set before setText, so the debounced text change
                // that setText fires sees them and skips a second search.
                String tagName = tagNames.get(position);
                searchState = 2;
                tagKeyword = tagName.trim();
                presenter.searchByType(getSearchType(), tagName);
                etKeys.setText(tagName);
                etKeys.setSelection(tagName.length());
                KeyboardUtils.hideSoftInput(etKeys);
                return true;
            }
        });
    }

    private void initListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(etKeys);
            }
        });
        // Starting a drag hides the keyboard if it is showing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && KeyboardUtils.isKeyboardShowing(SearchStarActivity.this)) {
                    KeyboardUtils.hideSoftInput(etKeys);
                }
            }
        });
        searchCharacterAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {
                        // Whole-row clicks act only in review or emotion mode; in other modes rows
                        // react through child clicks instead.
                        if (enterType.isFromReview() || enterType.isFromEmotion()) {
                            HotCharactersWrapper.ListEntity entity = (HotCharactersWrapper.ListEntity) adapter.getData().get(
                                    position);
                            if (entity.isCreate()) {
                                //去创建页面
                                presenter.loadCharacter(entity.name, position);
                                return;
                            }
                            returnSelectedCharacter(position, entity);
                            KeyboardUtils.hideSoftInput(etKeys);
                        }
                    }
                });
        searchCharacterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Child clicks are ignored in review or emotion mode, where a row click returns
                // the character.
                if (enterType.isFromReview() || enterType.isFromEmotion()) {
                    return;
                }
                HotCharactersWrapper.ListEntity entity = entities.get(position);
                if (entity.isTheater()) {
                    openTheater(entity);
                } else {
                    addStar(entity, position);
                }
            }
        });
        // Each text change restarts a 500 ms timer; only the last text in a burst reaches the
        // consumer, on the main thread.
        addDisposable(RxTextView.textChanges(etKeys).debounce(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CharSequence>() {
                            @Override
                            public void accept(CharSequence sequence)
                                    throws Exception {
                                LogUtils.log("SearchRecordActivity",
                                        "key: " + sequence);
                                String keyword = etKeys.getText().toString().trim();
                                // tagKeyword is read and cleared together, so only the first
                                // debounced change after a tap is skipped. Tapping " Ann " stores
                                // "Ann"; the trimmed box text "Ann" matches and no second search
                                // runs.
                                String searchedTag = tagKeyword;
                                tagKeyword = null;
                                // Clearing the box brings back the default list or tags instead of
                                // searching.
                                if (TextUtils.isEmpty(keyword)) {
                                    loadHotList();
                                    return;
                                }
                                if (keyword.equals(searchedTag)) {
                                    return;
                                }
                                searchState = 1;
                                presenter.searchByType(getSearchType(), keyword);
                            }
                        }));
        etKeys.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The untrimmed text is searched here. An empty box returns without hiding the
                    // keyboard.
                    String keyword = etKeys.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    searchState = 2;
                    presenter.searchByType(getSearchType(), keyword);
                }
                // Any editor action, not only search, hides the keyboard.
                KeyboardUtils.hideSoftInput(etKeys);
                return true;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        KeyboardUtils.hideSoftInput(etKeys);
        super.onBackPressedSupport();
    }

    @Subscribe
    public void addFriendEvent(UStarEvent event) {
        if (event == null || event.params == null) {
            return;
        }
        // Only the first row with a matching star id is redrawn; its friend flag is not changed
        // here.
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).star_id == event.params.getStarId()) {
                searchCharacterAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Subscribe
    public void cancelFriendEvent(LongEvent event) {
        // The event's time field carries the star id; the first matching row is unmarked as friend
        // and redrawn.
        for (int i = 0; i < entities.size(); i++) {
            HotCharactersWrapper.ListEntity entity = entities.get(i);
            if (event.time == entity.star_id) {
                entity.setIs_friend(0);
                searchCharacterAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 选中推荐角色后返回结果
     */
    @Subscribe
    public void characterRecommendSelectEvent(HotCharacterEvent event) {
        // returnSelectedCharacter ignores its position, so 0 is passed.
        returnSelectedCharacter(0, event.character);
    }

    /**
     * 动态更新Star 头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerUpdateStarAvatarEvent(IndexTextEvent event) {
        try {
            if (event == null || TextUtils.isEmpty(event.text)) {
                return;
            }
            // event.index is a position in entities; an index out of range throws and is caught
            // below, leaving the list as it was.
            int pos = event.index;
            HotCharactersWrapper.ListEntity star = entities.get(pos);
            star.headimg = event.text;
            searchCharacterAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHotCharacters(HotCharactersWrapper wrapper) {
        // A null or empty result falls back to a single typed-keyword row, or clears the list.
        if (wrapper == null || wrapper.list == null || wrapper.list.size() == 0) {
            showTypedOrClear();
            return;
        }
        String currentKeyword = etKeys.getText().toString();
        // Results that arrive after the box was cleared are dropped.
        if (TextUtils.isEmpty(currentKeyword)) {
            clearResults();
            return;
        }
        entities.clear();
        entities.addAll(wrapper.list);
        // Typing "Ann" with results ["Anna"] gives rows Anna then Ann; with results ["Ann"] no
        // extra row is added, since the match is exact.
        if (!containsName(entities, currentKeyword) && !isGroupSearch()) {
            entities.add(createCustomEntity(currentKeyword));
        }
        searchCharacterAdapter.notifyDataSetChanged();
        updateListVisibility();
    }

    @Override
    public void showCategories(List<CharacterCategoryWrapper> categories) {
        if (categories == null || categories.isEmpty()) {
            showTypedOrClear();
            return;
        }
        entities.clear();
        // Only the first category's list is shown; the other categories are ignored, and no
        // typed-keyword row is added.
        List<CharacterCategoryWrapper.CharacterRecommend> list = categories.get(0).list;
        List<HotCharactersWrapper.ListEntity> listEntities = new ArrayList<>();
        if (list != null) {
            for (CharacterCategoryWrapper.CharacterRecommend recommend : list) {
                HotCharactersWrapper.ListEntity entity = new HotCharactersWrapper.ListEntity();
                entity.birthday = recommend.getBirthday();
                entity.star_id = recommend.getStar_id();
                entity.creator = recommend.getCreator();
                entity.headimg = recommend.getHeadimg();
                entity.creator_type = recommend.getCreator_type();
                entity.sex = recommend.getSex();
                entity.type = recommend.getType();
                entity.mtime = recommend.getMtime();
                entity.content_num = recommend.getContent_num();
                entity.intro = recommend.getIntro();
                entity.name = recommend.getName();
                entity.ctime = recommend.getCtime();
                entity.set_num = recommend.getSet_num();
                entity.status = recommend.getStatus();
                listEntities.add(entity);
            }
            entities.addAll(listEntities);
        }
        searchCharacterAdapter.notifyDataSetChanged();
        updateListVisibility();
    }

    /**
     * Exact, case-sensitive match; rows with a null name never match.
     */
    private boolean containsName(List<HotCharactersWrapper.ListEntity> list,
                                 String name) {
        if (list == null || list.size() == 0) {
            return false;
        }
        int size = list.size();
        for (int index = 0; index < size; index++) {
            String entityName = list.get(index).name;
            if (entityName != null && entityName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean isGroupSearch() {
        return getSearchType() == SEARCH_TYPE_GROUP;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public SearchStarPresenter createPresenter() {
        return new SearchStarPresenter();
    }
}
