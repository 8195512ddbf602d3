/*
 * Shows a list of character presets fetched by the presenter and lets the user open the star
 * editor for one of them. initView reads the EnterType extra and builds the list and listeners.
 * initListener then asks the presenter for characters, and the result arrives in showCharacters,
 * which refills starList in place. Tapping a row's add button goes through startEditStar, which
 * hands cloned copies of the star and EnterType to EditStarInfoNewActivity. Each UStarEvent posted
 * on the event bus rebinds the row whose star matches.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.router.StarLimitChecker;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.widget.ContactSessionDividerItemDecoration;
import com.veltenor.note.ui.role.adapter.AddFriendNewAdapter;
import com.veltenor.note.ui.role.bean.CharacterWrapper;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.contract.AddFriendNewContract;
import com.veltenor.note.ui.role.presenter.AddFriendNewPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AddFriendNewActivity extends MvpBaseActivity<AddFriendNewPresenter> implements AddFriendNewContract
    .AddFriendNewView {


    /**
     * Intent extra keys. Only EXTRA_ENTER_TYPE is read here, and it must hold a serializable
     * EnterType.
     */
    public static final String EXTRA_ENTER_TYPE = "enter_type";
    public static final String EXTRA_THEME_ID = "theme_id";
    public static final String EXTRA_THEME_TITLE = "theme_title";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * The search field is bound by a raw numeric id rather than an R.id constant;
     * AddFriendNewActivity_ViewBinding uses the same number, so both must change together.
     */
    @BindView(2131296720)
    EditText etSearch;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_back)
    TextView tv_back;

    /**
     * The adapter is given this same list instance. It must be cleared and refilled, never
     * reassigned, or the adapter would keep drawing the old list.
     */
    private List<CharacterWrapper.CharacterListBean> starList = new ArrayList<>();
    private AddFriendNewAdapter adapter;

    /**
     * Read from the intent in initView. When it is null, initView calls finish and initListener
     * skips loading.
     */
    private EnterType enterType;

    /**
     * Entries without star_info, or already marked as existing, are ignored. For record entry, the
     * parameters stored under "online_param" plus the user id are parsed and passed to
     * StarLimitChecker, and a true result stops here. The star and EnterType are cloned so the
     * editor can change them without touching the list entry or this screen's enterType.
     */
    private void startEditStar(CharacterWrapper.CharacterListBean characterListBean) {
        if (characterListBean.star_info == null || characterListBean.isExist()) {
            return;
        }
        if (enterType.isFromRecord()) {
            StarOnlineParam starOnlineParam = JsonUtils.fromJson(SpUtils.getInstance().getString
                ("online_param" + UserSession.getUserId()), StarOnlineParam.class);
            StarLimitChecker limitChecker = new StarLimitChecker(this);
            boolean isLimit = limitChecker.checkLimitForParam(starOnlineParam, "提升群规模上限");
            if (isLimit) {
                return;
            }
        }
        UStar star = characterListBean.star_info.clone();
        EnterType clone = enterType.clone();
        // Only the clone gets the recommend subtype; the field enterType keeps its own subType for
        // later taps.
        clone.subType = clone.getRecommendSubType();
        UStarTransParams starTransParams = new UStarTransParams(star, clone);
        Intent intent = new Intent(this, EditStarInfoNewActivity.class);
        intent.putExtra("add_ustar_param", starTransParams);
        startActivity(intent);

    }


    /**
     * The divider drawable is applied, along with the first-row divider, only if the resource
     * resolves; otherwise the decoration is added with its defaults and an 18dp inset on each
     * side. The empty view is a full-size loading image. It stays visible while starList is empty,
     * including when showCharacters receives no usable data.
     */
    private void initRecyclerView() {
        tv_title.setText("选择角色性格");
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_save.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int left = DensityUtils.dp2px(18f);
        ContactSessionDividerItemDecoration decoration = new ContactSessionDividerItemDecoration(this, left, left);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_item_decoration_divider);
        if (null != drawable) {
            decoration.setShowFirstDivider(true);
            decoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(decoration);
        adapter = new AddFriendNewAdapter(starList);
        ImageView emptyView = new ImageView(this);
        emptyView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
            .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setImageResource(R.drawable.add_friend_loading);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is starList itself.
                CharacterWrapper.CharacterListBean characterBean = (CharacterWrapper.CharacterListBean)
                    adapter.getData().get(position);
                // Only the tv_add child triggers editing; clicks on any other child are ignored.
                switch (view.getId()) {
                    case R.id.tv_add:
                        startEditStar(characterBean);
                        break;
                }
            }
        });
    }

    private void initListeners() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
        // Opens SearchTagActivity with this screen's own enterType, page 0 and the "const::friend"
        // tag.
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enterType.isFromContact()) {
                    enterType.isFromRecord();
                }
                SearchTagActivity.Companion.start(AddFriendNewActivity.this, enterType, 0, "const::friend");
            }
        });
    }

    @Override
    protected void initView() {
        // Views are bound first because initRecyclerView and initListeners below use the bound
        // fields.
        ButterKnife.bind(this);
        EventBusHelper.registerIfAbsent(this);
        enterType = (EnterType) getIntent().getSerializableExtra(EXTRA_ENTER_TYPE);
        if (null == enterType) {
            finish();
        }
        initRecyclerView();
        initListeners();

    }

    @Override
    protected void initListener() {
        // Passes 1 to the presenter for record entry and 0 otherwise; a missing EnterType only
        // shows an error toast.
        if (null == enterType) {
            ToastUtils.show("参数错误");
            return;
        }
        presenter.getCharacterList(enterType.isFromRecord() ? 1 : 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend_new;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public void showCharacters(List<CharacterWrapper> characterWrappers) {
        // Only the first wrapper's stars are shown. A null or empty list, a null first wrapper or
        // an empty stars list leaves the current rows, or the loading image, unchanged.
        if (null == characterWrappers || characterWrappers.size() == 0 || characterWrappers.get(0) == null || characterWrappers.get(0).stars.size() == 0) {
            return;
        }

        starList.clear();
        starList.addAll(characterWrappers.get(0).stars);
        adapter.notifyDataSetChanged();
    }

    @Override
    public AddFriendNewPresenter createPresenter() {
        return new AddFriendNewPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and clears this subscriber's sticky event through
        // EventBusHelper.
        EventBusHelper.removeStickyEvent(this);
    }

    /**
     * A row matches when its star_info has the same key and its value renders to the same string;
     * String.valueOf lets two null values match as "null". Only the first match is rebound, and
     * the list entry itself is not replaced. The event's star and each star_info key must be
     * non-null for the comparison.
     */
    @Subscribe
    public void addFriendEvent(UStarEvent event) {
        if (null != event && null != event.params) {
            UStar ustar = event.params.getStar();
            for (int i = 0; i < starList.size(); i++) {
                if (null != starList.get(i).star_info && starList.get(i).star_info.getKey().equals(ustar.getKey()) && String.valueOf(starList.get(i)
                    .star_info.getValue()).equals(String.valueOf(ustar.getValue()))) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

}
