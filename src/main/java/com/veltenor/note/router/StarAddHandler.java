/*
 * Adds a star for the current user. addStar checks the network, the parameters, the group-size
 * limit and role permissions. It then either hands off to addFriendStar or shows a tip dialog
 * whose positive button calls startAvatarSelect to open the next setup screen. addFriendStar looks
 * up a stored star, marks it online and a friend, and sends it to the server; on success it saves
 * the user, the star and the chat logs locally and posts a UStarEvent. Each network subscription
 * is passed to the calling activity's addDisposable.
 */
package com.veltenor.note.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.event.UStarEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.activity.RegisterSelectAvatarActivity;
import com.veltenor.note.ui.login.activity.SetRoleInfoActivity;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.activity.SelectAvatarActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.StarOnlineParam;
import com.veltenor.note.ui.role.bean.TheaterSearch;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class StarAddHandler {

    public void onTheaterSearch(Context context, TheaterSearch theaterSearch) {

    }


    /**
     * Chooses one of four screens. With openLib set, it opens the register or the normal avatar
     * picker; otherwise it opens the register role-info screen or the edit screen, which receives
     * params as the add_ustar_param extra.
     */
    public void startAvatarSelect(Activity activity, UStarTransParams params) {
        if (params.getOpenLib()) {
            if (params.getEnterType().isFromRegister()) {
                RegisterSelectAvatarActivity.Companion.start(activity, params);
            } else {
                SelectAvatarActivity.Companion.start(activity, params);
            }
        } else {
            if (params.getEnterType().isFromRegister()) {
                SetRoleInfoActivity.Companion.start(activity, params);
            } else {
                Intent intent = new Intent(activity, EditStarInfoNewActivity.class);
                intent.putExtra("add_ustar_param", params);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The HTTP result is not inspected; any emitted response from the update triggers a refresh of
     * the user profile.
     */
    private void onAddStarResult(BaseActivity activity, HttpResult result) throws Exception {
        fetchUserInfo(activity);
    }

    public void fetchUserInfo(BaseActivity activity) {
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<UserResultWrapper>() {
            @Override
            protected void onSuccess(UserResultWrapper result) {
                // A null wrapper is ignored, leaving the saved user unchanged.
                if (result == null) {
                    return;
                }
                UserSession.saveUser(result.getUser());
            }

            @Override
            protected void onFailure(String message) {
                LogUtils.log("getUserInfo", "onFailure:" + message);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                activity.addDisposable(d);
            }
        });
    }

    public void addStar(final BaseActivity activity, final UStarTransParams params) {
        // The keyboard is hidden first, so it closes even when a later check returns early.
        KeyboardUtils.hideSoftInput(activity);


        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络环境");
            return;
        }
        if (params == null || params.getEnterType() == null) {
            ToastUtils.show("参数有误，请重新操作");
            return;
        }
        final EnterType enterType = params.getEnterType();
        //这里如果因为达到上限弹出了提示，直接return
        boolean fuck = enterType.isFromRecord()
                && new StarLimitChecker(activity).checkLimitForParam(JsonUtils.fromJson(SpUtils.getInstance().getString("online_param" + UserSession.getUserId()), StarOnlineParam.class), "提升群规模上限");
        // Only record entries are limited. The stored online_param JSON for this user is parsed,
        // and checkLimitForParam compares the saved star count to it; it returns true when it
        // showed a dialog, and adding stops. A null param gives false, so adding continues.
        if (fuck) {
            return;
        }
        // Role stars need a permission that depends on where the add started: record entries check
        // canAddRoleInChat and contact entries check canAddRoleInFriend. Other entry types skip
        // both checks.
        if (params.isRole()) {
            if (params.getEnterType().isFromRecord() && !params.canAddRoleInChat()) {
                return;
            }
            if (params.getEnterType().isFromContact() && !params.canAddRoleInFriend()) {
                return;
            }
        }


        // A record entry for someone already in contacts skips the tip dialog and goes straight to
        // the server update.
        if (enterType.isFromRecord() && params.isContactFriend()) {
            addFriendStar(activity, params);
            return;
        }
        //通讯录中，但是在聊天中已经存在
        if ((enterType.isFromContact() || enterType.isFromContactSearch()) && params.isInRecordChat()) {
            // Prefers the stored friend star with the same person key and keeps the passed star if
            // none exists. Turning openLib off makes startAvatarSelect open the role-info or edit
            // screen instead of an avatar picker.
            UStar star = ManagerHolder.getStarRepository().findFriendStarByKeyAndRelation(params.getStar().getPerson_key(), "const::friend");
            params.setOpenLib(false);
            params.setStar(star == null ? params.getStar() : star);
        }

        String name = params.getStar().getStar_name();
        // Names of up to 10 characters are quoted whole; longer ones keep their first 11
        // characters plus an ellipsis, e.g. a 12-character name shows 11 characters then "...". A
        // null name concatenates as the text null.
        name = (name == null || name.length() <= 10) ? ("\"" + name + "\"") : ("\"" + name.substring(0, 11) + "...\"");

        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        String tip;

        // subType picks the message. A subType of 0 with a record entry gives the group-invite
        // text, 1 the request-accepted text, and 2 the you-accepted text. Any other value,
        // including 0 from a non-record entry, falls back to the request-accepted text.
        if (enterType.isFromRecord() && enterType.subType == 0) {
            tip = name + "接受了你的进群邀请，快去添加备注吧~";
        } else if (enterType.subType == 1) {
            tip = name + "接受了你的好友请求，快去添加备注吧~";
        } else if (enterType.subType == 2) {
            tip = "你同意了" + name + "的好友请求，快去添加备注吧~";
        } else {
            tip = name + "接受了你的好友请求，快去添加备注吧~";
        }
        dialog.setMessage(tip);
        dialog.setNegativeButton("", false);
        dialog.setPositiveButton("好的", true);
        dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                startAvatarSelect(activity, params);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), TipDialog.class.getName());
    }

    /**
     * With skipStarDialog true this returns without doing anything.
     */
    public void addStarUnlessSkipped(final BaseActivity activity, final UStarTransParams params, boolean skipStarDialog) {

        if (!skipStarDialog) {
            addStar(activity, params);
            return;
        }
    }

    /**
     * Also reached from addStar for record entries of contact friends. It repeats addStar's
     * network and limit checks, so a direct call is checked the same way.
     */
    public void addFriendStar(final BaseActivity activity, final UStarTransParams params) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络环境");
            return;
        }
        boolean fuck = params.getEnterType().isFromRecord()
                && new StarLimitChecker(activity).checkLimitForParam(JsonUtils.fromJson(SpUtils.getInstance().getString("online_param" + UserSession.getUserId()), StarOnlineParam.class), "提升群规模上限");
        if (fuck) {
            return;
        }
        // Looks for an existing friend star by key and value. Failing that, contact entries search
        // created stars by name and record entries search stars created from records. If none is
        // found, the method returns with no toast.
        UStar star = ManagerHolder.getStarRepository().findFriendByTypeAndUser(params.getStar().getKey(), params.getStar().getValue(), UserSession.getUserId());
        if (star == null) {
            if (params.getEnterType().isFromContact()) {
                star = ManagerHolder.getStarRepository().findCreatedStar(params.getStar().getStar_name(), UserSession.getUserId());
            }
            if (params.getEnterType().isFromRecord()) {
                star = ManagerHolder.getStarRepository().findCreatedStarByRecord(params.getStar().getStar_name(), UserSession.getUserId());
            }
            if (star == null) {
                return;
            }
        }

        final UStar friendStar = star;

        // The flags are set on the local object before the request, and the map copies them, so
        // the server receives on_line and is_friend as 1.
        star.setOn_line(1);
        star.setIs_friend(1);
        final Map<String, String> map = new HashMap<>();

        map.put("autokid", String.valueOf(star.getAutokid()));
        map.put("role_id", String.valueOf(star.getRole_id()));
        map.put("headimg", star.getHeadImg());
        map.put("star_nick", star.getStar_nick());
        map.put("self_nick", star.getSelf_nick());
        map.put("on_line", String.valueOf(star.getOn_line()));
        map.put("is_friend", String.valueOf(star.getIs_friend()));
        map.put("bg_img", star.getBg_img());

        // The first doOnNext runs before the scheduler transformer and refetches the user whatever
        // the result. The second runs after it and, only when both the envelope and its data
        // report success, stores the new chat group name, the star and the returned chat logs.
        // Both run before the observer's onSuccess.
        RetrofitClient.getInstance().getApiService().updateStar(map)
                .doOnNext(result -> onAddStarResult(activity, result))
                .compose(RxSchedulers.applySchedulers())
                .doOnNext(result -> {
                    if (result.success && (result.data != null && result.data.isSuccess())) {
                        User user = UserSession.getCurrentUser();
                        user.setChat_group_name(result.data.getChat_group_name());
                        UserSession.saveUser(user);
                        ManagerHolder.getStarRepository().saveStar(friendStar);
                        ManagerHolder.getChatLogRepository().saveChatLogsRx(result.data.getLists()).compose(RxSchedulers.applySchedulers()).subscribe();
                    }
                }).subscribe(new HttpResultObserver<DataResult>() {
            @Override
            protected void onSuccess(DataResult result) {
                // Record entries get no success toast; every entry type still posts the event with
                // the result, the params and the updated star.
                if (!params.getEnterType().isFromRecord()) {
                    ToastUtils.showToast("添加好友成功", true);
                }
                EventBusHelper.post(new UStarEvent(result, params, friendStar));
            }

            @Override
            protected void onFailure(String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                activity.addDisposable(d);
            }
        });
    }
}
