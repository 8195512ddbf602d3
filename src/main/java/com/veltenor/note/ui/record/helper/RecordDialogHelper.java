/*
 * Opens and closes the dialogs a record list fragment needs: a birthday video dialog, a login-only
 * loading indicator, a notice that data was cleared on another device, a rename dialog for a role
 * or chat group, and a loading dialog. Dialog instances are kept in fields so the matching dismiss
 * methods can close them later. Fragment dialogs are hosted by the fragment's fragment manager,
 * and each user choice goes to the presenter returned by the fragment's createPresenter().
 */
package com.veltenor.note.ui.record.helper;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.dialog.LoadingIndicatorDialog;
import com.veltenor.note.ui.home.dialog.BirthDayDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.role.dialog.ChatDialog;

import java.util.List;

public class RecordDialogHelper {
    /**
     * Plain Dialog that showActivityDialog creates lazily, with the fragment's activity as
     * context, and reuses on later calls.
     */
    private LoadingIndicatorDialog activityDialog;
    /**
     * Created on the first tap in the data-cleared notice and reused for later shows;
     * dismissLoadingDialog closes it.
     */
    private LoadingDialog loadingDialog;
    private RecordListFragment recordListFragment;
    /**
     * Holds only the most recent birthday dialog, since each show replaces it, so
     * dismissBirthDayDialog reaches only that one.
     */
    private BirthDayDialog birthDayDialog;

    public RecordDialogHelper(RecordListFragment recordListFragment) {
        this.recordListFragment = recordListFragment;
    }

    public void showBirthDayDialog(String videoPath) {
        // A new dialog is built on each call, and the video path travels in its arguments under
        // the key video_path.
        birthDayDialog = new BirthDayDialog();
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        birthDayDialog.setArguments(args);
        birthDayDialog.show(this.recordListFragment.getFragmentManager(), BirthDayDialog.class.getSimpleName());
    }

    public void dismissBirthDayDialog() {
        if (this.birthDayDialog != null) {
            this.birthDayDialog.stopAndDismiss();
        }
    }

    public void dismissActivityDialog() {
        Dialog dialog = this.activityDialog;
        if (dialog != null && dialog.isShowing()) {
            this.activityDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The confirm button and the cancel callback run the same steps: the presenter pushes all data
     * and then clears local data, and then the shared loading dialog is shown.
     */
    public void showDataClearedTip() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage("你的账号在另一台设备中清除了数据，本设备将同步清除");
        dialog.setPositiveButton("我知道了", true);
        dialog.setPositiveTextColor(recordListFragment.getResources().getColor(R.color.tip_cancel_button));
        dialog.setNegativeButton("取消", false);
        dialog.show(recordListFragment.getFragmentManager(), TipDialog.class.getName());
        dialog.setPositiveListener(text -> {
            recordListFragment.createPresenter().pushAllThenClearLocalData();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
            }
            loadingDialog.show(recordListFragment.getFragmentManager(), loadingDialog.getClass().getName());
        });
        dialog.setCancelListener(new TipDialog.CancelListener() {
            @Override
            public void onClick() {
                recordListFragment.createPresenter().pushAllThenClearLocalData();
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
                loadingDialog.show(recordListFragment.getFragmentManager(), loadingDialog.getClass().getName());
            }
        });
    }

    public void showChatDialog(String groupName) {
        // Without a login this opens the login screen and shows nothing else.
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(recordListFragment.getActivity());
            return;
        }
        String title, message;
        // The star list is read once here and captured by the confirm listener, so confirm acts on
        // this snapshot. With exactly one star the dialog is titled with its role name and confirm
        // renames that star. With zero or several stars it asks for a group name and confirm
        // renames the chat group.
        final List<UStar> stars = ManagerHolder.getStarRepository().listStars(UserSession.getUserId());
        if (stars.size() == 1) {
            UStar star = stars.get(0);
            title = ManagerHolder.getRoleHelper().getRoleName(star.getRole_id());
        } else {
            title = "给这个群聊取个名字叭~";
        }

        // A null or empty group name falls back to a default name as the dialog message.
        if (TextUtils.isEmpty(groupName)) {
            message = "记账群";
        } else {
            message = groupName;
        }

        final ChatDialog chatDialog = new ChatDialog();
        chatDialog.setTitle(title);
        chatDialog.setMessage(message);
        chatDialog.setPositiveButton("确定", true);
        chatDialog.setNegativeButton("取消", true);
        chatDialog.setInputListener(new ChatDialog.InputListener() {
            @Override
            public void onConfirm(String name) {
                if (stars.size() == 1) {
                    UStar star = stars.get(0);
                    star.setStar_nick(name);
                    recordListFragment.createPresenter().updateStarInfo(star);
                } else {
                    recordListFragment.createPresenter().updateChatGroupName(name);
                }
            }
        });
        chatDialog.show(recordListFragment.getFragmentManager(), "tvRoleName");
    }

    public void showActivityDialog() {
        // Returns silently when not logged in, unlike showChatDialog, which opens login.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        if (this.activityDialog == null) {
            this.activityDialog = new LoadingIndicatorDialog(recordListFragment.getActivity());
        }
        this.activityDialog.show();
    }

}
