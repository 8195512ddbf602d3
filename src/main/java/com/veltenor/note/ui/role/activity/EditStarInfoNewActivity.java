/*
 * Runs the screen for editing a contact ("star") profile: the avatar, character, the two nicknames
 * and the role. initListener reads a UStarTransParams from the intent into transParams, star and
 * enterType, asks the presenter for role suggestions, and wires the widget; it needs the views
 * that initView binds. Every edit changes star in place and then redraws setStarInfoView from
 * transParams. Edits arrive from widget clicks, the image picker, the role dialog and two EventBus
 * events. Saving checks the fields, shows a wait dialog and calls the presenter, whose callbacks
 * close the dialog, post a UStarEvent, and either close the add flow or show a confirmation.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.event.LongEvent;
import com.veltenor.note.event.NameCountEvent;
import com.veltenor.note.event.StarTransEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.dialog.LoadingIndicatorDialog;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.contract.RoleInfoContract;
import com.veltenor.note.ui.login.contract.VipStatusHelper;
import com.veltenor.note.ui.login.dialog.SelectRoleDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.presenter.RoleInfoPresenter;
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.bean.UStarWrapper;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.SetStarInfoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友编辑个人资料
 */
public class EditStarInfoNewActivity extends TakePhotoActivity<RoleInfoPresenter> implements RoleInfoContract.RoleInfoView {

    /**
     * Filled by the generated binding in initView; its click callbacks lead to every edit path in
     * initListeners.
     */
    @BindView(R.id.view_set_star_info)
    SetStarInfoView setStarInfoView;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_save)
    TextView tv_save;
    private Unbinder unbinder;
    private LoadingIndicatorDialog waitDialog;
    /**
     * Changed in place by each edit handler before the widget is redrawn.
     */
    private UStar star;//聊天基本信息
    private SelectRoleDialog roleDialog;
    private UStarTransParams transParams;
    private EnterType enterType;//判断从哪里进入编辑星友页面
    /**
     * Maps a role id to a sex in onRoleSelected; it is set in initListener only after the params
     * are found valid.
     */
    private RoleHelper sexMapper;
    /**
     * Holds the latest suggestions from the presenter; it stays null until onRolesLoaded first
     * runs and is passed as is to the role dialog.
     */
    private List<RoleIntelligenceWrapper.RoleIntelligence> roleIntelligenceList;

    /**
     * Called last in initListener, so star, transParams and enterType are already set when any
     * callback fires.
     */
    private void initListeners() {
        setStarInfoView.setOnSetStarInfoViewClickListener(new SetStarInfoView.StarInfoClickListener() {
            @Override
            public void onValidChanged(Boolean aBoolean) {

            }

            @Override
            public void onCalledClick() {
                // Nick type 1 edits what TA calls me (self_nick); updateChatMemberNickEvent writes
                // self_nick for any nonzero count, which mirrors this type.
                Intent intent = new Intent(EditStarInfoNewActivity.this, EditChatMemberNickActivity.class);
                intent.putExtra("role_nick", star.getSelf_nick());
                intent.putExtra("role_sex", star.getSex());
                intent.putExtra("role_nick_type", 1);
                startActivity(intent);
            }

            @Override
            public void onAvatarClick() {
                pickImageSafe(createImageOptions());//这个是替换图片用的
            }

            @Override
            public void onCallClick() {
                Intent intent = new Intent(EditStarInfoNewActivity.this, EditChatMemberNickActivity.class);
                intent.putExtra("role_nick", star.getStar_nick());
                intent.putExtra("role_sex", star.getSex());
                intent.putExtra("role_nick_type", 0);
                startActivity(intent);
            }

            @Override
            public void onRoleClick() {
                // A role can only be picked once a character is chosen, which means both key and
                // star_character must be non-empty.
                if (!TextUtils.isEmpty(star.getKey()) && !TextUtils.isEmpty(star.getStar_character())) {
                    showSelectRoleDialog();
                } else {
                    ToastUtils.show("请先选择性格哦");
                }
            }
        });
        tv_back.setOnClickListener(this::onBackClick);
        tv_save.setOnClickListener(this::onSaveClick);
    }


    /**
     * Cancel does not leave directly; it opens the delete confirmation.
     */
    private void onBackClick(View view) {
        showDeleteDialog();
    }

    /**
     * 前端检测用户设置的头像，性格值，昵称等是否齐全
     */
    private void onSaveClick(View view) {
        // The checks run in a fixed order and stop at the first gap: avatar, character, star nick,
        // role, self nick, then the '*' ban. For example, a star with no avatar and no nicknames
        // only gets the avatar toast.
        String headImg = star.getHeadImg();
        String character = star.getStar_character();
        String starNickname = star.getStar_nick();
        String setNickname = star.getSelf_nick();
        int role = star.getRole_id();
        if (TextUtils.isEmpty(headImg)) {
            ToastUtils.show("请设置头像");
            return;
        }
        if (TextUtils.isEmpty(character) || TextUtils.isEmpty(star.getKey()) || TextUtils.isEmpty(String.valueOf(star.getValue()))) {
            ToastUtils.show("请选择性格");
            return;
        }
        if (TextUtils.isEmpty(starNickname)) {
            ToastUtils.show("请填写我叫TA什么");
            return;
        }
        // A role id of 0 means none was chosen; a role is required only when the star is not a
        // default star.
        if (role == 0 && !transParams.isDefaultStar()) {
            ToastUtils.show("请选择TA是我的");
            return;
        }
        if (TextUtils.isEmpty(setNickname)) {
            ToastUtils.show("请填写TA叫我什么");
            return;
        }
        // An asterisk in either nickname blocks the save.
        if (starNickname.contains("*") || setNickname.contains("*")) {
            ToastUtils.show("暂不支持特殊字符哦");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        if (!enterType.isFromContact()) {
            enterType.isFromRecord();
        }
        // The wait dialog stays up until showError, showMessage, onStarLoaded or onStarUpdated
        // dismisses it.
        waitDialog.show();
        presenter.uploadHeadImgAndSave(this, transParams);
    }


    /**
     * Called by the role dialog. It stores the role, and in role mode also copies the role into
     * value. It then derives the sex from the role through sexMapper and redraws.
     */
    private void onRoleSelected(int role) {
        star.setRole_id(role);
        if (transParams.isRole()) {
            star.setValue(role);
        }
        star.setSex(sexMapper.getSex(role));
        setStarInfoView.setInitParams(transParams);
    }

    /**
     * Closes the dialog, posts a LongEvent that carries the star id, and then closes this screen.
     */
    private void onDeleteConfirmed(TipDialog dialog, String content) {
        dialog.dismiss();
        EventBusHelper.post(new LongEvent(transParams.getStarId()));
        finish();
    }

    /**
     * Pops the search, add-friend and add-contacts screens from the activity stack and then this
     * one, which leaves the whole add flow at once.
     */
    private void popToContactPages(String content) {
        ActivityStack.getInstance().finishActivity(SearchTagActivity.class);
        ActivityStack.getInstance().finishActivity(AddFriendNewActivity.class);
        ActivityStack.getInstance().finishActivity(AddMyContactsNewActivity.class);
        EditStarInfoNewActivity.this.finish();
    }

    @Override
    protected void initView() {
        // Registers before any event can arrive, so the StarTransEvent and NameCountEvent handlers
        // are live.
        EventBusHelper.registerIfAbsent(this);
        // Fills the @BindView fields through the generated binding; the returned Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        waitDialog = new LoadingIndicatorDialog(this);
        tv_back.setText("取消");
        // Removes the back button's icons so that it shows only the "取消" text.
        tv_back.setCompoundDrawables(null, null, null, null);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_save.setText("保存");
        tv_save.setTextColor(Color.parseColor("#ff6b54"));
    }

    /**
     * 替换图片
     */
    @Override
    public void onImagesPicked(List<String> paths) {
        // Only the first picked path is used; a null or empty list changes nothing.
        if (paths != null) {
            if (!paths.isEmpty()) {
                String path = paths.get(0);
                star.setHeadimg(path);
                setStarInfoView.setInitParams(transParams);
            }
        }
    }

    @Override
    protected void initListener() {
        // Must run first because it sets transParams, star and enterType. Without a
        // UStarTransParams extra the method stops at the toast and nothing else is set up.
        parseIntentParams();
        if (transParams == null) {
            ToastUtils.show("传参有误");
            return;
        }
        sexMapper = ManagerHolder.getRoleHelper();
        //根据用户数据获取智能推荐
        presenter.loadRoleIntelligence(transParams.getStarId(), transParams.isDaoDao(), enterType.isFromRecord());
        showTitle();//设置编辑名称
        refreshStarInfoView();//根据入口初始化不同页面
        initListeners();
    }

    /**
     * Another way to reach the same delete confirmation as the Cancel button.
     */
    public void onDeleteRequested() {
        showDeleteDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_role_info_new;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {
        // Ends the save wait on failure, the same as showMessage does on a message.
        ToastUtils.showText(msg);
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        ToastUtils.showText(msg);
    }

    @Override
    public void onRolesLoaded(List<RoleIntelligenceWrapper.RoleIntelligence> roles) {
        // The list is created once, then cleared and refilled, so the same object given to the
        // role dialog is kept and later results replace its contents.
        if (roleIntelligenceList == null) {
            roleIntelligenceList = new ArrayList<>();
        }
        roleIntelligenceList.clear();
        roleIntelligenceList.addAll(roles);
    }

    @Override
    public void onNoticeLoaded(Notice notice) {

    }

    @Override
    public void onVipStatus(VipOpenServiceStatus status) {
        VipStatusHelper.handleVipStatus(this, status);
    }

    /**
     * Delivered on the main thread with a newly chosen character. It copies key, value, character,
     * sex and name, and copies the role only for default stars. It then redraws and asks the
     * presenter for suggestions again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCharacterNewEvent(StarTransEvent event) {
        if (event != null && event.params != null) {
            UStar eventStar = event.params.getStar();
            star.setKey(eventStar.getKey());
            star.setValue(eventStar.getValue());
            star.setStar_character(eventStar.getStar_character());
            star.setSex(eventStar.getSex());
            star.setStar_name(eventStar.getStar_name());
            if (transParams.isDefaultStar()) {
                star.setRole_id(eventStar.getRole_id());
            }
            setStarInfoView.setInitParams(transParams);
            //根据用户数据获取智能推荐
            presenter.loadRoleIntelligence(transParams.getStarId(), transParams.isDaoDao(), enterType.isFromRecord());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChatMemberNickEvent(NameCountEvent event) {
        // A count of 0 writes star_nick; any other count writes self_nick.
        if (event.count == 0) {
            star.setStar_nick(event.name);
        } else {
            star.setSelf_nick(event.name);
        }
        setStarInfoView.setInitParams(transParams);
    }

    @Override
    public void onStarLoaded(UStarWrapper starWrapper) {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        // The saved result is posted only when a wrapper came back.
        if (starWrapper != null) {
            EventBusHelper.post(new UStarEvent(new DataResult(starWrapper.chat_group_name, starWrapper.lists), transParams, starWrapper.uStar));
        }
        // From the record entry, the save closes the add flow at once. From other entries, a
        // non-cancelable confirmation dialog shows first, and an empty UStar is used when no
        // wrapper came back.
        if (enterType.isFromRecord()) {
            ToastUtils.showToast("添加成功", true);
            ActivityStack.getInstance().finishActivity(SearchTagActivity.class);
            ActivityStack.getInstance().finishActivity(AddFriendNewActivity.class);
            ActivityStack.getInstance().finishActivity(AddMyContactsNewActivity.class);
            finish();
        } else {
            if (starWrapper == null) {
                showConnectedDialog(new UStar());
            } else {
                showConnectedDialog(starWrapper.uStar);
            }
        }
    }

    @Override
    public void onStarUpdated(UStar star, DataResult chatWrapper, boolean delete) {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        // Shows the confirmation for the updated star before posting the result with the chat
        // data.
        showConnectedDialog(star);
        EventBusHelper.post(new UStarEvent(chatWrapper, transParams, star));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in initView.
        unbinder.unbind();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public RoleInfoPresenter createPresenter() {
        return new RoleInfoPresenter();
    }

    /**
     * Leaves transParams, star and enterType null unless the extra is present and is a
     * UStarTransParams.
     */
    private void parseIntentParams() {
        //获取传参值
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("add_ustar_param")) {
            Serializable params = intent.getSerializableExtra("add_ustar_param");
            if (params instanceof UStarTransParams) {
                transParams = (UStarTransParams) params;
                star = transParams.getStar();
                enterType = transParams.getEnterType();//从哪里进入编辑星友页
            }
        }
    }

    /**
     * Stops when the params are missing or there is no network. Otherwise it reuses one dialog and
     * refreshes its inputs from the current star and suggestions on every open.
     */
    private void showSelectRoleDialog() {
        if (transParams == null) {
            ToastUtils.show("参数错误");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showWarning("请检查网络连接");
            return;
        }
        if (roleDialog == null) {
            roleDialog = new SelectRoleDialog();
        }
        roleDialog.setStarId(transParams.getStarId());
        roleDialog.setExcludeStars(transParams.isRole());
        roleDialog.setSex(star.getSex());
        roleDialog.setSelectedRoleId(star.getRole_id());
        roleDialog.setStarFiltered(enterType.isFromRecord());
        roleDialog.setRoles(roleIntelligenceList);
        roleDialog.setOnRoleSelectListener(this::onRoleSelected);
        roleDialog.show(getSupportFragmentManager(), SelectRoleDialog.class.getName());
    }

    /**
     * 根据入口初始化不同页面
     */
    private void refreshStarInfoView() {
        // Only the contact-friend and in-record-chat entries get their first render here; other
        // entries are drawn only by the first edit that calls setInitParams.
        if (transParams.isContactFriend() || transParams.isInRecordChat()) {
            setStarInfoView.setInitParams(transParams);
        }
    }

    /**
     * 设置标题
     */
    private void showTitle() {
        // The title shows the star's character.
        if (star != null) {
            tv_title.setText(star.getStar_character());
        }
    }

    private void showDeleteDialog() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("删除好友");
        // When star is absent, the message names no one.
        dialog.setMessage("你确定要删除" + (star == null ? "" : star.getStar_character()) + "吗？T^T\u00a0");
        dialog.setPositiveButton("确定", true);
        dialog.setNegativeButton("取消", true);
        dialog.setPositiveListener(content -> onDeleteConfirmed(dialog, content));
        dialog.show(getSupportFragmentManager(), "delete_member_dialog");
    }

    private void showConnectedDialog(UStar starWrapper) {
        String nickname = starWrapper.getStar_nick();
        String containsName = "";
        if (nickname != null) {
            // A name over 10 characters becomes its first 11 characters plus "..."; for example, a
            // 12-character name shows 11 characters and the ellipsis.
            if (nickname.length() > 10) {
                containsName = nickname.substring(0, 11) + "...";
            } else {
                containsName = nickname;
            }
        }
        TipDialog dialog = new TipDialog();
        // The dialog cannot be dismissed by back or by tapping outside, so "好的" is the way on, and
        // it calls popToContactPages.
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        dialog.setMessage("\"" + containsName + "\"已连接成功，现在可以开始聊天了");
        dialog.setPositiveButton("好的", true);
        dialog.setNegativeButton("", false);
        dialog.setPositiveListener(content -> popToContactPages(content));
        dialog.show(getSupportFragmentManager(), TipDialog.class.getName());
    }
}
