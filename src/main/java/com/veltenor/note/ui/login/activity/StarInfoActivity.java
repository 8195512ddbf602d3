package com.veltenor.note.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.event.ClickEvent;
import com.veltenor.note.event.NameCountEvent;
import com.veltenor.note.event.UStarStateEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.dialog.LoadingIndicatorDialog;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.contract.RoleInfoContract;
import com.veltenor.note.ui.login.dialog.SelectRoleDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.presenter.RoleInfoPresenter;
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;
import com.veltenor.note.ui.record.dialog.InputDialog;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.bean.UStarWrapper;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.transform.CircleTransform;
import com.jakewharton.rxbinding2.view.RxView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 角色设置
 */
public class StarInfoActivity extends TakePhotoActivity<RoleInfoPresenter> implements RoleInfoContract.RoleInfoView {

    @BindView(R.id.rl_role)
    RelativeLayout rlRole;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_call)
    TextView tvCall;
    @BindView(R.id.tv_called)
    TextView tvCalled;
    @BindView(R.id.et_call)
    TextView etCall;
    @BindView(R.id.et_called)
    TextView etCalled;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_role_desc)
    TextView tv_role_desc;
    @BindView(R.id.plus_content)
    View plus_content;
    @BindView(R.id.tv_add_friend)
    View tv_add_friend;
    @BindView(R.id.rl_exclusive_reply)
    RelativeLayout rl_exclusive_reply;

    /**
     * Created on the first tap of the role row and reused; it is set up again from the current
     * record before each show.
     */
    private SelectRoleDialog roleDialog;
    /**
     * Filled by onRolesLoaded and stays null until the presenter answers, in which case null is
     * handed to the role dialog.
     */
    private List<RoleIntelligenceWrapper.RoleIntelligence> roleIntelligenceList;
    /**
     * Intent key whose value is a ChatLog, not an id; it is checked before STAR_EXTRA.
     */
    public static String AUTOKID_EXTRA = "ustar_autokid";
    /**
     * Intent key for a serialized UStar, read only when the ChatLog route yields no record.
     */
    public static String STAR_EXTRA = "extra_ustar";
    /**
     * Working copy set by bindStar; stays null if no record could be read, and the click and event
     * handlers assume it is set.
     */
    private UStar star;
    private RoleHelper roleManager;
    private Unbinder unbinder;
    /**
     * Read from the "enter_type" extra; canSyncToServer dereferences it on every save.
     */
    private EnterType enterType;
    private LoadingIndicatorDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star_info;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * Views are bound before the title is set, because tv_title is a bound field; bindStar later
     * replaces this title with the record's name.
     */
    @Override
    protected void initView() {
        EventBusHelper.registerIfAbsent(this);
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingIndicatorDialog(this);
        tv_title.setText("详情");
        ViewUtils.applyTitleStyle(tv_title);
    }

    /**
     * Resolves the record from the ChatLog extra first, then from the UStar extra; if both fail it
     * returns early, so no listeners are attached and star stays null. The role list is fetched
     * only for records that are neither isMiao nor isWang, with getStarRoleType giving the type
     * key.
     */
    @Override
    protected void initListener() {
        this.roleManager = ManagerHolder.getRoleHelper();
        Intent intent = getIntent();
        UStar readStar = readStarFromChatLog(intent);
        if (readStar == null) {
            readStar = readStarExtra(intent);
        }
        if (readStar == null) {
            return;
        }
        enterType = (EnterType) getIntent().getSerializableExtra("enter_type");
        bindStar(readStar);
        bindListeners();
        if (!star.isMiao() && !star.isWang()) {
            presenter.loadRoleIntelligence(getStarRoleType(star), star.isDDAI(), false);
        }
    }

    @Override
    public RoleInfoPresenter createPresenter() {
        return new RoleInfoPresenter();
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice or before any load is harmless.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showError(errorMsg);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Keeps one list instance and clears it before adding, so a repeated load replaces the roles
     * instead of appending duplicates.
     */
    @Override
    public void onRolesLoaded(List<RoleIntelligenceWrapper.RoleIntelligence> roles) {
        if (roleIntelligenceList == null) {
            roleIntelligenceList = new ArrayList<>();
        }
        roleIntelligenceList.clear();
        roleIntelligenceList.addAll(roles);
    }

    @Override
    public void onStarLoaded(UStarWrapper star) {

    }

    /**
     * The posted event also reaches starInfoChanged here, which rebinds the screen from the saved
     * record. A delete asks ActivityStack to finish this activity class, because the record it
     * shows is gone.
     */
    @Override
    public void onStarUpdated(UStar star, DataResult result, boolean delete) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        EventBusHelper.post(new UStarStateEvent(star, result, delete));
        ToastUtils.showToast(delete ? "删除成功" : "保存成功", true);
        if (delete) {
            ActivityStack.getInstance().finishActivity(StarInfoActivity.class);
        }
    }

    /**
     * Events without a record are ignored; bindStar clones the payload, so later edits here never
     * change the object other subscribers got.
     */
    @Subscribe
    public void starInfoChanged(UStarStateEvent event) {
        UStar star = event.star;
        if (star != null) {
            bindStar(star);
        }
    }

    @Override
    public void onNoticeLoaded(Notice notice) {

    }

    /**
     * Any ClickEvent on the bus sends a good-night request for this record's autokid.
     */
    @Subscribe
    public void handlerGoodNightEvent(ClickEvent event) {
        presenter.requestGoodNight(star.getAutokid());
    }

    /**
     * count 0 targets my name for them (star_nick, etCall); any other count targets their name for
     * me (self_nick, etCalled). The name is stored and shown before it is checked, so an empty or
     * "*"-bearing name stays local and is only kept from the presenter.
     */
    @Subscribe
    public void updateChatMemberNickEvent(NameCountEvent event) {
        if (event.count == 0) {
            star.setStar_nick(event.name);
            etCall.setText(event.name);
        } else {
            star.setSelf_nick(event.name);
            etCalled.setText(event.name);
        }
        if (TextUtils.isEmpty(event.name)) {
            if (event.count == 0) {
                ToastUtils.showTip("请输入" + etCall.getHint().toString());
            } else {
                ToastUtils.showTip("请输入我的昵称");
            }
            return;
        }
        if (event.name.contains("*") || event.name.contains("*")) {
            ToastUtils.showTip("暂不支持特殊字符哦");
            return;
        }
        if (canSyncToServer()) {
            presenter.saveStarNoLabel(star);
        }
    }

    /**
     * Only the first picked path is used. The preview is drawn before the empty-path and network
     * checks, so an upload that never starts still leaves the new image on screen.
     */
    @Override
    public void onImagesPicked(List<String> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        String path = images.get(0);
        ImageLoaderManager.with(this).asBitmap().load(path).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_avatar).transform(new CircleTransform(this))
                .into(ivAvatar);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("连接失败,请检查网络");
            return;
        }
        // Showing a dialog on a destroyed activity would fail, so the spinner is skipped then; the
        // upload still starts.
        if (!isDestroyed()) {
            loadingDialog.show();
        }
        // Unlike the nickname and role saves, the avatar upload always runs and passes the sync
        // flag to the presenter.
        presenter.updateStar(path, star, canSyncToServer());
    }

    @Override
    public void onVipStatus(VipOpenServiceStatus status) {

    }

    /**
     * After unbind the bound view fields are null, so no view work may follow this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBusHelper.removeStickyEvent(this);
    }

    private int getRoleSex(int role) {
        return roleManager.getSex(role);
    }

    /**
     * Maps a record to the role-type key used for loading roles and for the role dialog: null
     * gives -2, isDDAI gives -1, isCreate gives 0, isStar gives the record's own getValue(), and
     * anything else gives -2. The checks run in that order, so a record that is both DDAI and
     * created yields -1.
     */
    private int getStarRoleType(UStar star) {
        if (star == null) {
            return -2;
        } else if (star.isDDAI()) {
            return -1;
        } else if (star.isCreate()) {
            return 0;
        } else if (star.isStar()) {
            return star.getValue();
        } else {
            return -2;
        }
    }

    /**
     * Cloning keeps edits on this screen away from the caller's object (the Intent extra or an
     * event payload) until a save goes through.
     */
    private void bindStar(UStar value) {
        star = value.clone();
        etCall.setText(star.getStar_nick());
        etCalled.setText(star.getSelf_nick());
        tv_title.setText(star.getStar_name());
        loadAvatar(star.getRole_id());
        if (Boolean.TRUE.equals(star.getHidden_role())) {
            rlRole.setVisibility(View.GONE);
        } else {
            rlRole.setVisibility(View.VISIBLE);
        }
        // Role records cannot change role, so their row has no arrow; other records get the "next"
        // arrow at the end. setBounds is needed because setCompoundDrawables draws a drawable only
        // at bounds already set on it.
        if (value.isRole()) {
            tvRole.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable top = getResources().getDrawable(R.drawable.next);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            tvRole.setCompoundDrawables(null, null, top, null);
        }
        // Friends show plus_content; others see only the add-friend control instead.
        if (value.isFriend()) {
            plus_content.setVisibility(View.VISIBLE);
            tv_add_friend.setVisibility(View.GONE);
        } else {
            plus_content.setVisibility(View.GONE);
            tv_add_friend.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        // A tap opens the image picker; its result arrives in onImagesPicked.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageSafe(createImageOptions());
            }
        });
        rlRole.setOnClickListener(view -> onRoleClick(view));
        etCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog for my name for them, prefilled with the current value; 12 is passed as
                // the dialog's length argument.
                InputDialog dialog = new InputDialog("我叫TA什么", star.getStar_nick(), 12, true, StarInfoActivity.this);
                dialog.setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(@NotNull String text) {
                        star.setStar_nick(text);
                        etCall.setText(text);
                        saveNickname(text, 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
        etCalled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dialog for their name for me; the confirmed text is saved with name_type 1.
                InputDialog dialog = new InputDialog("TA叫我什么", star.getSelf_nick(), 12, true, StarInfoActivity.this);
                dialog.setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(@NotNull String text) {
                        star.setSelf_nick(text);
                        etCalled.setText(text);
                        saveNickname(text, 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
        // throttleFirst keeps only the first click in each 1000 ms window, so a double tap opens
        // one dialog; the subscription goes to addDisposable.
        addDisposable(RxView.clicks(tv_add_friend).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showAddFriendDialog();
            }
        }));
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Saving is allowed unless the screen was opened from a record screen for a non-friend.
     * Example: isFromRecord true and isFriend false gives false, so edits stay in the local copy
     * only.
     */
    private boolean canSyncToServer() {
        return !enterType.isFromRecord() || star.isFriend();
    }

    /**
     * Role records cannot switch role, so they get a tip instead of the picker.
     */
    private void onRoleClick(View view) {
        if (star.isRole()) {
            showRoleTips();
        } else {
            showRoleDialog();
        }
    }

    /**
     * instanceof is false for a missing extra, so both a missing extra and one of the wrong type
     * return null; the record is looked up in the star repository.
     */
    private UStar readStarFromChatLog(Intent intent) {
        Serializable chatLog = intent.getSerializableExtra(AUTOKID_EXTRA);
        if (chatLog instanceof ChatLog) {
            return ManagerHolder.getStarRepository().findStarForChatLog((ChatLog) chatLog);
        }
        return null;
    }

    private UStar readStarExtra(Intent intent) {
        Serializable serializable = intent.getSerializableExtra(STAR_EXTRA);
        if (serializable instanceof UStar) {
            return (UStar) serializable;
        }
        return null;
    }

    /**
     * Stops with a toast when offline. The role list from onRolesLoaded, the sex of the current
     * role and the type key from getStarRoleType are passed in before showing.
     */
    private void showRoleDialog() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show("请检查网络连接");
            return;
        }
        if (roleDialog == null) {
            roleDialog = new SelectRoleDialog();
        }
        roleDialog.setSex(roleManager.getSex(star.getRole_id()));
        roleDialog.setStarId(getStarRoleType(star));
        roleDialog.setExcludeStars(star.isRole());
        roleDialog.setSelectedRoleId(star == null ? 1 : star.getRole_id());
        roleDialog.setStarFiltered(false);
        roleDialog.setRoles(roleIntelligenceList);
        roleDialog.show(getSupportFragmentManager(), SelectRoleDialog.class.getName());
        // On selection the avatar and role name are redrawn from the chosen id before it is
        // stored, then the record is saved if allowed.
        roleDialog.setOnRoleSelectListener(new SelectRoleDialog.OnRoleSelectListener() {
            @Override
            public void onRoleSelected(int roleId) {
                loadAvatar(roleId);
                star.setRole_id(roleId);
                if (canSyncToServer()) {
                    presenter.saveStarNoLabel(star);
                }
            }
        });
    }

    /**
     * The role name always follows roleId. A head image that is null, empty or the literal text
     * "null" falls back to the bundled avatar for roleId; otherwise the record's remote image is
     * loaded. Both are drawn as circles.
     */
    private void loadAvatar(int roleId) {
        tvRole.setText(roleManager.getRoleName(roleId));
        String headImg = star.getHeadImg();
        if (headImg == null || TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
            int res = RoleHelper.getAvatarRes(roleId);
            ImageLoaderManager.with(this).asBitmap().load(res).placeholder(R.drawable.role_place_holder)
                    .transform(new CircleTransform(this))
                    .into(ivAvatar);
        } else {
            ImageLoaderManager.with(this).asBitmap().load(star.getHeadimg()).placeholder(R.drawable.role_place_holder)
                    .transform(new CircleTransform(this))
                    .into(ivAvatar);
        }
    }

    /**
     * Confirming marks the working copy as a friend and online (both set to 1) before the save
     * check.
     */
    private void showAddFriendDialog() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage("对方同意加你为好友~");
        dialog.setNegativeButton("", false);
        dialog.setPositiveButton("好的", true);
        dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String result) {
                star.setIs_friend(1);
                star.setOn_line(1);
                if (canSyncToServer()) {
                    presenter.saveStarNoLabel(star);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "addFriend");
    }

    /**
     * Works on a clone with the friend and online flags cleared, so the shown record stays as it
     * is unless the presenter reports a delete, which then finishes the screen in onStarUpdated.
     */
    private void showDeleteFriendDialog() {
        final TipDialog dialog = new TipDialog();
        dialog.setTitle("删除好友");
        dialog.setMessage("你确定要删除" + star.getStar_name() + "吗？T^T ");
        dialog.setPositiveButton("确定", true);
        dialog.setNegativeButton("取消", true);
        dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String result) {
                // The dialog is dismissed here before the transfer starts.
                dialog.dismiss();
                UStar tempStar = star.clone();
                tempStar.setIs_friend(0);
                tempStar.setOn_line(0);
                tempStar.setIs_top(2);
                if (canSyncToServer()) {
                    presenter.transferStar(tempStar, null, true);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "delete_member_dialog");
    }

    private void showRoleTips() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage("小助手智能AI不能修改角色哦，去新建一个叭");
        dialog.setPositiveButton("我知道了", true);
        dialog.setNegativeButton("取消", false);
        dialog.show(getSupportFragmentManager(), "roleTips");
    }

    /**
     * Logged-out users are sent to the login screen, and the chat log and enter type are not
     * passed on.
     */
    public static void startWithChatLog(Context context, ChatLog chatLog, EnterType enterType) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, StarInfoActivity.class);
            intent.putExtra(AUTOKID_EXTRA, chatLog);
            intent.putExtra("enter_type", enterType);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Same login gate as startWithChatLog, but it passes the record itself under STAR_EXTRA.
     */
    public static void start(Context context, UStar star, EnterType enterType) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(context, StarInfoActivity.class);
            intent.putExtra(STAR_EXTRA, star);
            intent.putExtra("enter_type", enterType);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Callers have already stored the name in star and on screen, so a rejected name (empty or
     * with "*") stays local and only the presenter call is skipped. name_type 0 means my name for
     * them and picks the hint-based tip.
     */
    private void saveNickname(String name, int name_type) {
        if (TextUtils.isEmpty(name)) {
            if (name_type == 0) {
                ToastUtils.showTip("请输入" + etCall.getHint().toString());
            } else {
                ToastUtils.showTip("请输入我的昵称");
            }
            return;
        }
        if (name.contains("*")) {
            ToastUtils.showTip("暂不支持特殊字符哦");
            return;
        }
        if (canSyncToServer()) {
            presenter.saveStarNoLabel(star);
        }
    }


}
