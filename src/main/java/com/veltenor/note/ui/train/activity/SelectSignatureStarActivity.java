/*
 * Shows a searchable list of stars to pick before uploading emoticons, and opens the photo picker
 * for the tapped row once storage permission is granted. initListener reads the search type from
 * the intent and asks the presenter for friends. The presenter answers through showStars,
 * showSearchResult or showTagResult, and each of them clears and refills the shared starList
 * before handing it to the adapter. A row tap or child tap requests permission with the row
 * position, and onPermissionResult reads starList at that position, so the list and the adapter
 * data must stay in step. User-created rows are looked up again through loadCharacter and come
 * back through showCharacter.
 */
package com.veltenor.note.ui.train.activity;

import android.Manifest;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.bean.UploadStarEmoticonBean;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;
import com.veltenor.note.ui.role.bean.SearchTag;
import com.veltenor.note.ui.role.bean.SearchTagWrapper;
import com.veltenor.note.ui.role.bean.SearchWrapper;
import com.veltenor.note.ui.role.bean.StarSearch;
import com.veltenor.note.ui.train.adapter.SelectUploadStarEmoticonAdapter;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.ui.train.contract.SelectSignatureStarContract;
import com.veltenor.note.ui.train.presenter.SelectSignatureStarPresenter;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.recyclerview.CommonDividerItemDecoration;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.jakewharton.rxbinding2.widget.RxTextView;

import kotlin.Unit;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SelectSignatureStarActivity extends MvpBaseActivity<SelectSignatureStarContract.IPresenter> implements SelectSignatureStarContract.View2 {

    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_CHARACTER = "intent_character";
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_MY_STAR = 2;
    /**
     * Starts as TYPE_SEARCH and is replaced from the intent in initListener; it is only forwarded
     * to SelectPhotoActivity and does not decide which list is shown.
     */
    private int searchType = TYPE_SEARCH;
    public static final int TYPE_CUSTOM = 3;
    private EditText etSearch;
    private SelectUploadStarEmoticonAdapter adapter;
    /**
     * The same instance is given to the adapter constructor and to setNewData or replaceData, and
     * every show method clears and refills it, so click positions index into it directly.
     */
    private List<UploadStarEmoticonBean> starList;
    /**
     * Inflated once with no parent; only showStars adds it, and the two search result methods
     * remove it.
     */
    private View headerView;
    /**
     * Same value as TYPE_MY_STAR; it is only passed to searchWord as the search kind and never
     * compared with searchType.
     */
    public static final int TYPE_HOT = 2;
    private CommonDividerItemDecoration dividerDecoration;
    private RecyclerView recyclerView;

    /**
     * Created lazily on the first permission request and reused for later taps.
     */
    private RxPermissions rxPermissions;

    /**
     * Every tap asks for both read and write storage, and the tapped position travels to the
     * result callback through the lambda; the request is tracked with addDisposable.
     */
    private void requestStoragePermission(final int position) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        String msg = getString(R.string.read_write_permission_desc);
        addDisposable(PermissionHelper.PermissionRequester.request(rxPermissions, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, msg, getSupportFragmentManager(), granted -> onPermissionResult(position, granted), null));
    }


    /**
     * Position indexes starList, so it must match the adapter's data position. User-created
     * entries are resolved again by name through loadCharacter. Others open the photo picker directly
     * with their star id and autokid. Returns null only to satisfy the callback type.
     */
    private Unit onPermissionResult(int position, Boolean granted) {
        if (granted) {
            UploadStarEmoticonBean bean = starList.get(position);
            if (bean.is_user_create == 1) {
                presenter.loadCharacter(bean.starName, position);
            } else {
                HotCharactersWrapper.Character character = new HotCharactersWrapper.Character();
                character.star_id = bean.value;
                character.star_name = bean.starName;
                character.headImage = bean.headImg;
                SelectPhotoActivity.startWithCharacter(SelectSignatureStarActivity.this, searchType, character, bean.value, bean.autokid);
                KeyboardUtils.hideSoftInput(etSearch);
            }
        } else {
            ToastUtils.show("请到设置中打开存储权限");
        }
        return null;
    }


    /**
     * value 0 with is_user_create 1 makes a tap on this entry go through loadCharacter by name instead
     * of opening the picker directly.
     */
    private UploadStarEmoticonBean buildUserStarBean(String starName) {
        UploadStarEmoticonBean bean = new UploadStarEmoticonBean();
        bean.key = "star_id";
        bean.value = 0;
        bean.starName = starName;
        bean.type = 1;
        bean.tabs = new ArrayList<>();
        bean.is_user_create = 1;
        return bean;
    }

    private void bindListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        // The 500 ms debounce turns a burst of keystrokes into one search after typing pauses;
        // debounce emits on a background scheduler, so observeOn brings the result back to the
        // main thread before the presenter is called. RxTextView also emits the current text on
        // subscribe, so an empty box triggers one extra loadFriends after the delay.
        addDisposable(RxTextView.textChanges(etSearch).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSearchTextChanged));
        etSearch.setOnEditorActionListener(this::onSearchEditorAction);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        starList = new ArrayList<>();
        adapter = new SelectUploadStarEmoticonAdapter(starList);
        headerView = LayoutInflater.from(this).inflate(R.layout.item_photo_select_header, null);
        recyclerView.setAdapter(adapter);

        // Inflated against the list's parent without attaching, so its layout params apply;
        // isUseEmpty(false) keeps it hidden until a result or an error arrives, and every show
        // method turns it back on.
        View dataEmptyView = getLayoutInflater().inflate(R.layout.empty_fan_contribution, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) dataEmptyView.findViewById(R.id.tv_empty)).setText("搜索结果为空~");
        adapter.setEmptyView(dataEmptyView);
        adapter.isUseEmpty(false);
        adapter.setOnItemClickListener(this::onStarItemClick);
        // Child-view clicks take the same path as whole-row clicks, with the same position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                requestStoragePermission(position);
            }
        });

        // Built once and reused: the search result methods remove it and add it again, while
        // showStars only removes it, so the my-stars list has no divider.
        dividerDecoration = new CommonDividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.shape_line_contact_divider)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag hides the keyboard; settling or idle states leave it
                // alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 滑动时隐藏键盘
                    if (KeyboardUtils.isKeyboardShowing(SelectSignatureStarActivity.this)) {
                        KeyboardUtils.hideSoftInput(etSearch);
                    }
                }
            }
        });

    }

    private void onBackClick(View v) {
        finish();
        KeyboardUtils.hideSoftInput(etSearch);
    }

    /**
     * Blank or whitespace-only input falls back to reloading friends instead of searching.
     */
    private void onSearchTextChanged(CharSequence charSequence) throws Exception {
        // The emitted text is ignored and the field is read again and trimmed, so "  " becomes
        // empty and reloads friends.
        LogUtils.log("TAG", "监听输入内容");
        String content = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            presenter.searchWord(content, TYPE_HOT);
        } else {
            presenter.loadFriends();
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action searches; blank input returns early and leaves the keyboard
        // open, while any other action just hides it. Returning true consumes every action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchContent = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(searchContent)) {
                return true;
            }
            presenter.searchWord(searchContent, TYPE_HOT);
        }
        KeyboardUtils.hideSoftInput(etSearch);
        return true;
    }

    private void onStarItemClick(BaseQuickAdapter adapter, View view, int position) {
        requestStoragePermission(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_signature_star;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setColor(this, Color.WHITE);
        etSearch = findViewById(R.id.et_key);
        final TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("上传表情包");

        initRecyclerView();
        bindListeners();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initListener() {
        // Read here before the first load; without the extra the screen behaves as TYPE_SEARCH.
        searchType = getIntent().getIntExtra(INTENT_TYPE, TYPE_SEARCH);
        presenter.loadFriends();
    }

    @Override
    public void showCategories(List<CharacterCategoryWrapper> data) {

    }

    @Override
    public void showQuery(String keyword) {
        ToastUtils.show(keyword);
        // Enabling the empty view means an empty list now shows the empty-result text instead of
        // nothing.
        adapter.isUseEmpty(true);

    }

    @Override
    public void showKeywords(List<String> keywords) {

    }

    @Override
    public void showError(String message) {
        // The error also enables the empty view, so a failed search over an empty list shows the
        // empty-result text.
        ToastUtils.showToast(message, false);
        adapter.isUseEmpty(true);
    }

    @Override
    public SelectSignatureStarPresenter createPresenter() {
        return new SelectSignatureStarPresenter();
    }

    @Override
    public void showCharacter(HotCharactersWrapper.Character character, int position) {
        // Characters resolved by name start the picker with 0 and no autokid, not with the row's
        // own values.
        SelectPhotoActivity.startWithCharacter(this, searchType, character, 0, null);
        KeyboardUtils.hideSoftInput(etSearch);
    }

    /**
     * Null or empty tags give false; otherwise it returns true on the first tag whose name equals
     * starName exactly and case-sensitively.
     */
    private boolean containsStarName(List<SearchTag> tags, String starName) {
        if (tags == null || tags.size() == 0) {
            return false;
        }
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            if (tags.get(i).getName().equals(starName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showSearchResult(SearchWrapper wrapper) {
        // A missing wrapper or list leaves the current rows untouched, but an empty non-null list
        // clears them and shows the empty view.
        if (wrapper == null || wrapper.getStarSearches() == null) {
            return;
        }
        // 移除之前的ItemDecoration，并重新添加，防止出现两条分割线
        recyclerView.removeItemDecoration(dividerDecoration);
        recyclerView.addItemDecoration(dividerDecoration);
        // The header belongs only to the my-stars list.
        adapter.removeAllHeaderView();

        starList.clear();

        List<StarSearch> searchList = wrapper.getStarSearches();
        for (StarSearch data : searchList) {
            UploadStarEmoticonBean bean = new UploadStarEmoticonBean();
            // Key, value and name come from each result's default star, while the head image comes
            // from the result itself.
            bean.key = data.getDefaultStar().getKey();
            bean.value = data.getDefaultStar().getValue();
            bean.starName = data.getDefaultStar().getName();
            bean.headImg = data.getHeadImg();
            bean.is_user_create = data.is_user_create() ? 1 : 0;
            bean.type = 1;
            starList.add(bean);
        }

        // The first fill goes through setNewData, and later ones go through replaceData.
        if (adapter.getData().size() == 0) {
            adapter.setNewData(starList);
        } else {
            adapter.replaceData(starList);
        }
        adapter.isUseEmpty(true);
    }

    @Override
    public void showTagResult(SearchTagWrapper wrapper) {
        // Same flow as showSearchResult, but rows are built from tags: the name is the tag's own,
        // tabs and the friend, hot and new flags are kept, and no head image is set.
        if (wrapper == null || wrapper.getList() == null) {
            return;
        }
        // 移除之前的ItemDecoration，并重新添加，防止出现两条分割线
        recyclerView.removeItemDecoration(dividerDecoration);
        recyclerView.addItemDecoration(dividerDecoration);
        adapter.removeAllHeaderView();

        starList.clear();
        for (SearchTag tag : wrapper.getList()) {
            UploadStarEmoticonBean bean = new UploadStarEmoticonBean();
            bean.key = tag.getStar_info().getKey();
            bean.value = tag.getStar_info().getValue();
            bean.starName = tag.getName();
            bean.tabs = tag.getTabs();
            bean.is_friend = tag.isFriend();
            bean.is_hot = tag.is_hot();
            bean.is_new = tag.is_new();
            bean.is_user_create = tag.is_user_create();
            bean.type = 1;
            starList.add(bean);
        }
        if (adapter.getData().size() == 0) {
            adapter.setNewData(starList);
        } else {
            adapter.replaceData(starList);
        }
        adapter.isUseEmpty(true);
    }

    @Override
    public void showStars(List<UStar> form) {
        // An empty or null list returns early, so the rows already shown stay in place.
        if (form == null || form.size() == 0) {
            return;
        }
        // 移除之前的ItemDecoration
        recyclerView.removeItemDecoration(dividerDecoration);
        adapter.removeAllHeaderView();
        // Removing every header first keeps exactly one header above the my-stars rows.
        adapter.addHeaderView(headerView);
        starList.clear();
        for (UStar data : form) {
            UploadStarEmoticonBean bean = new UploadStarEmoticonBean();
            bean.starName = data.getStar_nick();
            bean.headImg = data.getHeadImg();
            // These rows carry TYPE_MY_STAR and an autokid instead of the search type 1, and key
            // and value are left unset.
            bean.type = TYPE_MY_STAR;
            bean.autokid = data.getAutokid();
            starList.add(bean);
        }

        if (adapter.getData().size() == 0) {
            adapter.setNewData(starList);
        } else {
            adapter.replaceData(starList);
        }
        adapter.isUseEmpty(true);

    }
}
