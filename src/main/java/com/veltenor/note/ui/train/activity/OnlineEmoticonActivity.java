/*
 * Hosts two tabs of OnlineEmoticonFragment for one star, whose id and name come from intent
 * extras, plus an upload button. initListener reads the extras, sets the star title, loads the
 * first fragment as the container's root and then builds the tab indicator. The indicator depends
 * on the FragmentContainerHelper made while loading the fragments, so that order must hold. The
 * second tab's fragment is created only on its first selection or when a new intent arrives, and
 * both paths give it the same starId, starName and an EXTRA_IS_MY of 0. Upload asks for storage
 * permissions and, once they are granted, opens photo selection for the star.
 */
package com.veltenor.note.ui.train.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;
import com.veltenor.note.ui.train.fragment.OnlineEmoticonFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 在线表情
 */
public class OnlineEmoticonActivity extends BaseActivity {
    /**
     * Star id from EXTRA_STAR_ID, 0 when absent; forwarded to both fragments and to photo
     * selection.
     */
    private int starId;
    /**
     * Starts empty but becomes null if extras exist without EXTRA_STAR_NAME, since getStringExtra
     * then returns null; updateStarTitle maps null to an empty string.
     */
    private String starName = "";
    /**
     * Shown in place of a star title when no star id, name or head image was given.
     */
    private static final String DEF_TITLE = "示例账本智能AI";


    public static final String EXTRA_STAR_ID = "intent_star_id";
    public static final String EXTRA_STAR_NAME = "intent_star_name";
    public static final String EXTRA_STAR_HEADIMG = "intent_star_headimg";
    public static final String EXTRA_ROLE_ID = "intent_role_id";
    /**
     * Role id from EXTRA_ROLE_ID, 0 when absent.
     */
    private int roleId;

    /**
     * Fragment created with EXTRA_IS_MY 1, loaded as the container's root and shown for tab index
     * 0.
     */
    private BaseFragment myFragment;
    /**
     * Fragment with EXTRA_IS_MY 0 for tab index 1; it stays null until that tab is first picked or
     * onNewIntent runs.
     */
    private BaseFragment starFragment;
    /**
     * Keeps the indicator's selected tab in step with manual fragment switches; created in
     * initFragments.
     */
    private FragmentContainerHelper indicatorHelper;
    public static final String EXTRA_IS_MY = "intent_is_my";
    /**
     * Created on the first upload tap and reused for later requests.
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_emoticon;
    }

    @Override
    protected void initView() {
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        TextView titleView = findViewById(R.id.main_title);
        // The title is cleared here; the star name goes into tv_star through updateStarTitle.
        titleView.setText("");

        initClickListeners();

    }

    @Override
    protected void initListener() {
        String logo = "";
        // All four values keep their defaults when the intent has no extras: starId and roleId 0,
        // starName and logo empty.
        if (getIntent().getExtras() != null) {
            starId = getIntent().getIntExtra(EXTRA_STAR_ID, 0);
            starName = getIntent().getStringExtra(EXTRA_STAR_NAME);
            logo = getIntent().getStringExtra(EXTRA_STAR_HEADIMG);
            roleId = getIntent().getIntExtra(EXTRA_ROLE_ID, 0);
        }
        // updateStarTitle reads the starId field, so the extras must be read first.
        updateStarTitle(starName, logo, roleId);
        // initFragments creates indicatorHelper, which initMagicIndicator then attaches, so this
        // call must come before it.
        initFragments(starName);
        initMagicIndicator(starName);
    }

    private void initClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });

    }

    private void updateStarTitle(String starName, String starHeadImg, int roleId) {
        TextView starTitle = findViewById(R.id.tv_star);
        ViewUtils.applyStyle(starTitle);
        // The default title appears only when all three are blank. For example, starId 0, name ""
        // and a null head image give DEF_TITLE, while starId 7 with a null name gives "#".
        if (starId == 0 && TextUtils.isEmpty(starName) && TextUtils.isEmpty(starHeadImg)) {
            starTitle.setText(DEF_TITLE);
        } else {
            starTitle.setText("#" + (starName == null ? "" : starName));
        }
    }

    private void initMagicIndicator(String starName) {
        final String[] titles = new String[]{"在线表情", "我上传的"};
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp2px(2.0f));
                indicator.setLineWidth(DensityUtils.dp2px(35.0f));
                indicator.setRoundRadius(DensityUtils.dp2px(2.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ffc44c"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Title color blends from #bcc1cc to #262a33 as a tab becomes selected; text size
                // 16 is in sp.
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView simplePagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#262a33"));
                simplePagerTitleView.setNormalColor(Color.parseColor("#bcc1cc"));
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(16);//sp
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tabs switch by showing and hiding fragments in one container rather than
                        // by paging, so handlePageSelected has to be called to move the indicator.
                        if (index == 0) {
                            showHideFragment(myFragment);
                        } else {
                            // Adds the tab-1 fragment to the container on its first selection;
                            // later taps only show it.
                            if (starFragment == null) {
                                starFragment = new OnlineEmoticonFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt(EXTRA_STAR_ID, starId);
                                bundle.putInt(EXTRA_IS_MY, 0);
                                bundle.putString(EXTRA_STAR_NAME, starName);
                                starFragment.setArguments(bundle);
                                loadMultipleRootFragment(R.id.container, 0, starFragment);
                            } else {
                                showHideFragment(starFragment);
                            }
                        }
                        indicatorHelper.handlePageSelected(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Attaching lets later handlePageSelected calls on the helper drive this indicator.
        indicatorHelper.attachMagicIndicator(magicIndicator);
    }

    private void initFragments(String starName) {
        indicatorHelper = new FragmentContainerHelper();
        myFragment = new OnlineEmoticonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STAR_ID, starId);
        bundle.putInt(EXTRA_IS_MY, 1);
        bundle.putString(EXTRA_STAR_NAME, starName);
        myFragment.setArguments(bundle);
        // Loads the tab-0 fragment into R.id.container as the root; the tab-1 fragment joins the
        // same container later.
        loadRootFragment(R.id.container, myFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Always switches to tab 1. The new intent's extras are not read: the tab-1 fragment is
        // built from the starId and starName already stored, and it is created here if the tab was
        // never opened.
        super.onNewIntent(intent);
        if (starFragment == null) {
            starFragment = new OnlineEmoticonFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_STAR_ID, starId);
            bundle.putInt(EXTRA_IS_MY, 0);
            bundle.putString(EXTRA_STAR_NAME, starName);
            starFragment.setArguments(bundle);
            loadMultipleRootFragment(R.id.container, 0, starFragment);
        }
        // Moves the indicator to index 1 before the fragment is shown, so the two agree.
        indicatorHelper.handlePageSelected(1, true);
        showHideFragment(starFragment);

    }

    private void requestStoragePermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Explanation text passed to PermissionHelper together with the permissions.
        String desc = getString(R.string.read_write_permission_desc);
        String[] pers = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Both storage permissions are requested together, and the result goes to
        // onStoragePermissionResult. The subscription is handed to addDisposable.
        Disposable disposable = PermissionHelper.PermissionRequester.request(rxPermissions, pers, desc, getSupportFragmentManager(), granted -> onStoragePermissionResult(granted), null);
        addDisposable(disposable);
    }

    private Unit onStoragePermissionResult(Boolean granted) {
        // When granted, opens photo selection tied to this star's id and name; when denied, shows
        // a toast that points the user to system settings.
        if (granted) {
            SelectPhotoActivity.startWithStar(this, starId, starName);
        } else {
            ToastUtils.show("请到设置中打开存储权限");
        }
        // The Unit return type lets this method serve as the permission callback; the value
        // returned is null.
        return null;
    }
}
