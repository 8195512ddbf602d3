/*
 * Edits one friend record passed in through the intent and lets the user change its avatar, role
 * and two nicknames before saving. readIntentParams loads the transfer params, whose star object
 * is then shared, mutable state that every handler writes into directly. Nickname edits happen in
 * EditChatMemberNickActivity and return through a NameCountEvent on the event bus. Saving is
 * handed to the presenter, and its callbacks close the loading dialog, post a UStarEvent and
 * finish. initListener reads the bound view fields, so initView must have bound the views first.
 */
package com.veltenor.note.ui.role.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.event.NameCountEvent;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.event.LongEvent;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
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
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.utils.RoleTextProvider;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class EditStarInfoActivity extends TakePhotoActivity<RoleInfoPresenter> implements RoleInfoContract.RoleInfoView {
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
	@BindView(R.id.tv_save)
	TextView tv_save;
	@BindView(R.id.tv_back)
	TextView tv_back;
	@BindView(R.id.tv_role_desc)
	TextView tv_role_desc;
	@BindView(R.id.plus_content)
	View plus_content;
	/**
	 * Shown when a save starts and dismissed by whichever presenter callback answers: showError,
	 * showMessage, onStarLoaded or onStarUpdated.
	 */
	private LoadingIndicatorDialog loadingDialog;
	/**
	 * Created on first use and reused, but showRoleDialog configures it again from the current
	 * star on every opening.
	 */
	private SelectRoleDialog selectRoleDialog;
	private RoleHelper roleConfig;
	/**
	 * Filled only by onRolesLoaded; it stays null if role intelligence was never requested or has
	 * not arrived, and that null is what the role dialog receives.
	 */
	private List<RoleIntelligenceWrapper.RoleIntelligence> roleIntelligences;
	private EnterType enterType;
	/**
	 * starParams, star and enterType are assigned together in readIntentParams and all stay null
	 * if the extra is missing or has another type.
	 */
	private UStarTransParams starParams;
	private UStar star;
	private Unbinder unbinder;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_star_info;
	}

	@Override
	protected void initView() {
		// Registration is needed so updateChatMemberNickEvent receives nickname results from the
		// editing screen.
		EventBusHelper.registerIfAbsent(this);
		unbinder = ButterKnife.bind(this);
		loadingDialog = new LoadingIndicatorDialog(this);
		// The back button is reused as a plain text cancel action, so its default drawables are
		// removed.
		tv_back.setText("取消");
		tv_back.setCompoundDrawables(null, null, null, null);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_save.setText("保存");
		tv_save.setTextColor(Color.parseColor("#ff6b54"));
	}

	@Override
	public void onImagesPicked(List<String> result) {
		// Only the first picked path is used; a null or empty result leaves both the avatar and
		// the star unchanged.
		if (result != null && !result.isEmpty()) {
			String imgUrl = result.get(0);
			ImageLoaderManager.with(this)
					.asBitmap()
					.load(imgUrl)
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(R.drawable.default_avatar)
					.transform(new CircleTransform(this))
					.into(ivAvatar);
			// The local path is stored on the shared star record, so later steps that read the
			// star see the new image.
			star.setHeadimg(imgUrl);
		}
	}

	@Override
	protected void initListener() {
		roleConfig = ManagerHolder.getRoleHelper();
		readIntentParams();
		// Without valid params the method returns before any click listener is attached, which
		// leaves the screen displayed but inert.
		if (starParams == null) {
			return;
		}
		// Default stars have no role row, so role intelligence is fetched only for other stars.
		if (!starParams.isDefaultStar()) {
			// 非默认好友才请求智能配置角色
			presenter.loadRoleIntelligence(starParams.getStarId(), starParams.isDaoDao(), enterType.isFromRecord());
		}
		// The called-by nickname is reset to the star name each time the screen opens, overwriting
		// any earlier value.
		star.setStar_nick(star.getStar_name());
		tv_title.setText(star.getStar_name());
		bindStarInfoBySex();
		initListeners();
	}

	// 新建好友按角色渲染UI，否则按照性别渲染UI
	private void bindStarInfoBySex() {
		// New stars get role-specific labels and hints, while existing stars get labels chosen by
		// sex. The role name comes from roleId in both branches.
		rlRole.setVisibility(starParams.isDefaultStar() ? View.GONE : View.VISIBLE);
		int roleId = star.getRole_id();
		int sex = star.getSex();
		if (starParams.isStarCreate()) {
			tv_role_desc.setText(RoleTextProvider.getInstance().getRoleDesc(roleId));
			tvRole.setText(roleConfig.getRoleName(roleId));
			tvCall.setText(RoleTextProvider.getInstance().getCallLabel(roleId));
			tvCalled.setText(RoleTextProvider.getInstance().getCalledLabel(roleId));
			etCall.setHint(RoleTextProvider.getInstance().getCallHint(roleId));
			etCall.setText(star.getStar_nick());
			etCalled.setText(star.getSelf_nick());
		} else {
			tv_role_desc.setText(RoleTextProvider.getInstance().getRoleDescBySex(sex));
			tvRole.setText(roleConfig.getRoleName(roleId));
			tvCall.setText(RoleTextProvider.getInstance().getCallLabelBySex(sex));
			tvCalled.setText(RoleTextProvider.getInstance().getCalledLabelBySex(sex));
			etCall.setHint(RoleTextProvider.getInstance().getCallHintBySex(sex));
			etCall.setText(star.getStar_nick());
			etCalled.setText(star.getSelf_nick());
		}
		// A SimpleTarget is used so the drawable is set only once loading succeeds, with the
		// placeholder shown until then.
		ImageLoaderManager.with(EditStarInfoActivity.this)
				.load(star.getHeadImg())
				.centerCrop()
				.placeholder(R.drawable.role_place_holder)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						ivAvatar.setImageDrawable(resource);
					}
				});
	}

	/**
	 * Always renders role-based text; it runs after a role is picked, when sex and possibly the
	 * head image have just been derived from the new role.
	 */
	private void bindStarInfo() {
		rlRole.setVisibility(starParams.isDefaultStar() ? View.GONE : View.VISIBLE);
		int roleId = star.getRole_id();
		tv_role_desc.setText(RoleTextProvider.getInstance().getRoleDesc(roleId));
		tvRole.setText(roleConfig.getRoleName(roleId));
		tvCall.setText(RoleTextProvider.getInstance().getCallLabel(roleId));
		tvCalled.setText(RoleTextProvider.getInstance().getCalledLabel(roleId));
		etCall.setHint(RoleTextProvider.getInstance().getCallHint(roleId));
		etCall.setText(star.getStar_nick());
		etCalled.setText(star.getSelf_nick());
		ImageLoaderManager.with(EditStarInfoActivity.this)
				.load(star.getHeadImg())
				.centerCrop()
				.placeholder(R.drawable.role_place_holder)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						ivAvatar.setImageDrawable(resource);
					}
				});
	}

	private void initListeners() {
		ivAvatar.setOnClickListener(v -> pickImageSafe(createImageOptions()));
		rlRole.setOnClickListener(v -> onRoleClicked(v));
		etCall.setOnClickListener(v -> onCallClicked(v));
		etCalled.setOnClickListener(v -> onCalledClicked(v));
		// Back opens the delete confirmation instead of simply closing the screen.
		findViewById(R.id.tv_back).setOnClickListener(v -> showDeleteDialog());
		tv_save.setOnClickListener(v -> onSaveClicked(v));
	}

	private void onRoleClicked(View v) {
		// The 200 ms delay defers the dialog; showRoleDialog still checks the network at the
		// moment it runs.
		postDelayed(200L, () -> showRoleDialog());
	}

	private void onCallClicked(View v) {
		Intent intent = new Intent(EditStarInfoActivity.this, EditChatMemberNickActivity.class);
		intent.putExtra("role_nick", star.getStar_nick());
		intent.putExtra("role_sex", star.getSex());
		// Type 0 marks the star's nickname; updateChatMemberNickEvent maps an event count of 0
		// back to this field.
		intent.putExtra("role_nick_type", 0);
		this.startActivity(intent);
	}

	private void onCalledClicked(View v) {
		Intent intent = new Intent(EditStarInfoActivity.this, EditChatMemberNickActivity.class);
		intent.putExtra("role_nick", star.getSelf_nick());
		intent.putExtra("role_sex", star.getSex());
		// Type 1 marks the user's own nickname, which a nonzero event count writes back.
		intent.putExtra("role_nick_type", 1);
		startActivity(intent);
	}

	private void onSaveClicked(View v) {
		String call = etCall.getText().toString();
		String called = etCalled.getText().toString();
		// Checks run in order and the first failure shows a toast and aborts. For example, call
		// "Ann*" with called "Bo" passes both emptiness checks and stops at the asterisk check.
		if (TextUtils.isEmpty(call)) {
			ToastUtils.showToast("请输入" + etCall.getHint().toString());
			return;
		}
		if (TextUtils.isEmpty(called)) {
			ToastUtils.showToast("请输入我的昵称");
			return;
		}
		if (call.contains("*") || called.contains("*")) {
			ToastUtils.showToast("暂不支持特殊字符哦");
			return;
		}
		// Only non-default stars need a role: a role_id of 0 or blank role text blocks saving.
		if (!starParams.isDefaultStar()) {
			String roleStr = tvRole.getText().toString().trim();
			if (star.getRole_id() == 0 || TextUtils.isEmpty(roleStr)) {
				ToastUtils.showToast("请设置一个角色哦");
				return;
			}
		}

		// The loading dialog stays up until the presenter reports through one of its callbacks.
		KeyboardUtils.hideSoftInput(EditStarInfoActivity.this);
		loadingDialog.show();
		presenter.uploadHeadImgAndSave(EditStarInfoActivity.this, starParams);
	}

	private void onRoleSelected(int roleId) {
		star.setRole_id(roleId);
		// For role entries, value mirrors the role id. The head image follows the role unless the
		// id is 7 or 8.
		if (starParams.isRole()) {
			star.setValue(roleId);
			if (star.getRole_id() != 7 && star.getRole_id() != 8) {
				star.setHeadimg(roleConfig.getHeadImg(roleId));
			}
		}
		// In create mode the head image is always replaced, even for roles 7 and 8. So roleId 7
		// with both flags set still gets the role image here.
		if (starParams.isStarCreate()) {
			star.setHeadimg(roleConfig.getHeadImg(roleId));
		}
		// Sex is always derived from the chosen role, and bindStarInfo then re-renders everything
		// from role-based text.
		star.setSex(roleConfig.getSex(roleId));
		bindStarInfo();
	}

	private void onDeleteConfirmed(TipDialog dialog, String name) {
		dialog.dismiss();
		// Only the star id is broadcast before closing; whatever removal follows is left to the
		// event's subscribers.
		EventBusHelper.post(new LongEvent(starParams.getStarId()));
		finish();
	}

	public void onDeleteRequested() {
		showDeleteDialog();
	}

	@Override
	public RoleInfoPresenter createPresenter() {
		return new RoleInfoPresenter();
	}

	@Override
	public void showError(String msg) {
		ToastUtils.showInfoToast(msg);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showMessage(String msg) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		ToastUtils.showInfoToast(msg);
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void onRolesLoaded(List<RoleIntelligenceWrapper.RoleIntelligence> roles) {
		// The list is created lazily and its contents are replaced in place, so it keeps only the
		// latest answer.
		if (roleIntelligences == null) {
			roleIntelligences = new ArrayList<>();
		}
		roleIntelligences.clear();
		roleIntelligences.addAll(roles);
	}

	@Override
	public void onNoticeLoaded(Notice notice) {
	}

	@Override
	public void onStarLoaded(UStarWrapper starWrapper) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Identical to the toast in onStarUpdated: the wording depends only on whether the screen
		// was entered from a record.
		ToastUtils.showToast(enterType.isFromRecord() ? "邀请成功" : "添加好友成功", true);
		// A null wrapper skips the event, but the screen still finishes.
		if (starWrapper != null) {
			EventBusHelper.post(new UStarEvent(
					new DataResult(starWrapper.chat_group_name, starWrapper.lists), starParams, starWrapper.uStar));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding nulls every bound view field, so no view may be touched after this point.
		unbinder.unbind();
		EventBusHelper.removeStickyEvent(this);
	}

	@Override
	public void onStarUpdated(UStar starFriend, DataResult dataResult, boolean delete) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		ToastUtils.showToast(enterType.isFromRecord() ? "邀请成功" : "添加好友成功", true);
		EventBusHelper.post(new UStarEvent(dataResult, starParams, starFriend));
		finish();
	}

	/**
	 * 更新某个成员的昵称
	 */
	@Subscribe
	public void updateChatMemberNickEvent(NameCountEvent event) {
		// Count 0 answers the nick_type 0 request and any other count answers type 1, keeping the
		// field and its text view in step.
		if (event.count == 0) {
			star.setStar_nick(event.name);
			etCall.setText(event.name);
		} else {
			star.setSelf_nick(event.name);
			etCalled.setText(event.name);
		}
	}

	@Override
	public void onVipStatus(VipOpenServiceStatus vipOpenServiceStatus) {
		VipStatusHelper.handleVipStatus(this, vipOpenServiceStatus);
	}

	@Override
	protected MvpView getMvpView() {
		return this;
	}

	private void readIntentParams() {
		Intent intent = getIntent();
		// A missing intent or extra leaves the params null, which initListener treats as nothing
		// to edit.
		if (intent == null || !intent.hasExtra("add_ustar_param")) {
			return;
		}
		Serializable serializable = intent.getSerializableExtra("add_ustar_param");
		if (serializable instanceof UStarTransParams) {
			starParams = (UStarTransParams) serializable;
			star = starParams.getStar();
			enterType = starParams.getEnterType();
		}
	}

	private void showRoleDialog() {
		// When offline, a toast is shown and the dialog is not opened.
		if (!NetworkUtils.isNetworkConnected(EditStarInfoActivity.this)) {
			ToastUtils.showLongToast("请检查网络连接");
			return;
		}
		if (selectRoleDialog == null) {
			selectRoleDialog = new SelectRoleDialog();
		}
		// Every setting is taken from the star at opening time, so the dialog reflects earlier
		// picks and the current sex.
		selectRoleDialog.setExcludeStars(starParams.isRole());
		selectRoleDialog.setStarId(starParams.getStarId());
		selectRoleDialog.setSex(star.getSex());
		selectRoleDialog.setSelectedRoleId(star.getRole_id());
		selectRoleDialog.setStarFiltered(enterType.isFromRecord());
		selectRoleDialog.setRoles(roleIntelligences);
		selectRoleDialog.setOnRoleSelectListener(roleId -> onRoleSelected(roleId));
		selectRoleDialog.show(getSupportFragmentManager(), SelectRoleDialog.class.getName());
	}

	private void showDeleteDialog() {
		// A new dialog is built on each request; its message embeds the star's name, and
		// confirming runs onDeleteConfirmed.
		final TipDialog dialog = new TipDialog();
		dialog.setTitle("删除好友");
		dialog.setMessage("你确定要删除" + star.getStar_name() + "吗？T^T\u00a0");
		dialog.setPositiveButton("确定", true);
		dialog.setNegativeButton("取消", true);
		dialog.setPositiveListener(name -> onDeleteConfirmed(dialog, name));
		dialog.show(getSupportFragmentManager(), "delete_member_dialog");
	}
}
