/*
 * Enforces the per-user limit on group members. The limits come from a StarOnlineParam stored as
 * JSON under online_param plus the user id: max_online_num is the hard cap and
 * allow_max_online_num is the current allowance. Checks compare a member count with both limits,
 * the hard cap first. They show either a final max-members dialog or an upgrade dialog offering
 * invites, VIP or cancel, and the check methods return true when a dialog was shown so callers can
 * stop.
 */
package com.veltenor.note.router;

import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.flower.dialog.ShareDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.dialog.TipDialogVertical;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.record.dialog.TipDialog2;
import com.veltenor.note.ui.role.bean.StarOnlineParam;

public class StarLimitChecker {

    private FragmentActivity activity;

    public StarLimitChecker(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses the same thresholds as checkLimit but shows no dialog. Example: with a cap of 15 and an
     * allowance of 5, curr 4 gives false, while 5 or 15 give true; no stored param gives false.
     */
    public boolean isOverLimit(int curr) {
        String json = SpUtils.getInstance().getString("online_param" + UserSession.getUserId());
        LogUtils.log("StarDialogHelper", "json:" + json);
        StarOnlineParam param = JsonUtils.fromJson(json, StarOnlineParam.class);
        if (param == null) {
            return false;
        }
        if (curr >= param.getMax_online_num()) {
            return true;
        }
        if (curr >= param.getAllow_max_online_num()) {
            return true;
        }
        return false;
    }

    /**
     * The caller supplies the count, and the upgrade dialog here never offers the invite item.
     */
    public boolean checkLimit(String url, int curr) {
        StarOnlineParam param = JsonUtils.fromJson(SpUtils.getInstance().getString("online_param" + UserSession.getUserId()), StarOnlineParam.class);
        if (param == null) {
            return false;
        }
        // The hard cap is checked first, so a count at or above both limits shows only the
        // max-members dialog.
        if (curr >= param.getMax_online_num()) {
            return showMaxMembersDialog(activity, param.getMax_online_num());
        }
        if (curr >= param.getAllow_max_online_num()) {
            return showUpgradeDialog(activity, param, false, url, false);
        }
        return false;
    }

    /**
     * The count is the number of stars saved for the user, and the invite item is offered only
     * when was_vip is false.
     */
    public boolean checkLimitForParam(StarOnlineParam param, String url) {
        if (param == null) {
            return false;
        }
        long curr = ManagerHolder.getStarRepository().countStars(UserSession.getUserId());
        if (curr >= param.getMax_online_num()) {
            return showMaxMembersDialog(activity, param.getMax_online_num());
        }
        if (curr >= param.getAllow_max_online_num()) {
            return showUpgradeDialog(activity, param, !param.was_vip, url, false);
        }
        return false;
    }

    /**
     * Always shows a dialog for a non-null param. Below both limits, isInMax chooses between the
     * max-members dialog and the upgrade dialog with invites offered.
     */
    public void showLimitTip(StarOnlineParam param, String url) {
        if (param == null) {
            return;
        }
        long curr = ManagerHolder.getStarRepository().countStars(UserSession.getUserId());
        if (curr >= param.getMax_online_num()) {
            showMaxMembersDialog(activity, param.getMax_online_num());
        } else if (curr >= param.getAllow_max_online_num()) {
            showUpgradeDialog(activity, param, !param.was_vip, url, false);
        } else {
            if(param.isInMax()){
                showMaxMembersDialog(activity, param.getMax_online_num());
            }else{
                showUpgradeDialog(activity, param, true, url, false);
            }
        }
    }

    /**
     * Always returns true, and the url argument becomes the dialog title. The invite and VIP items
     * dismiss the dialog after acting, but in teen mode the VIP item only shows a toast and leaves
     * the dialog open.
     */
    public boolean showUpgradeDialog(final FragmentActivity activity, StarOnlineParam param, boolean shareable, String url, boolean incur) {
        String tip = "<html><font color='#9196a1'>当前群聊成员人数上限：</font><font color='#ff614c'>" + param.getAllow_max_online_num() + "</font><font color='#9196a1'>人,无法增加新的成员了,可通过以下方式增加群成员上限：</font></html>";
        final TipDialog2 dialog = new TipDialog2(activity);
        dialog.setTitleText(url);
        dialog.setMessageText(tip);
        if (shareable) {
            dialog.addItem("邀请好友", Color.parseColor("#ffb11d"), "每邀请1人上限+1，最多15人", new TipDialog2.ItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    showInviteDialog(activity, param.getInvite_url());
                    dialog.dismiss();
                }
            });
        }
        dialog.addItem("开通VIP升级成15人群", Color.parseColor("#ffb11d"), new TipDialog2.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if(UserSession.getCurrentUser().is_teen_mode()){
                    ToastUtils.show("青少年模式不支持升级VIP");
                    return;
                }
                Intent intent = new Intent(activity, VIPServiceActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.addItem("取消", Color.parseColor("#262a33"), new TipDialog2.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }


    /**
     * Returns true unconditionally, so checkers can return its result directly as a block.
     */
    public boolean showMaxMembersDialog(FragmentActivity activity, int max_online_num) {
        String tip = "<html><font color='#9196a1'>当前群聊成员已达群规模上限</font><font color='#ff614c'>" + max_online_num + "</font><font color='#9196a1'>人啦，更多成员开放开发中~</font></html>";
        TipDialogVertical dialog = new TipDialogVertical();
        dialog.setTitle("已达群规模上限");
        dialog.setMessage(tip);
        dialog.setNegativeButton("", false);
        dialog.setPositiveButton("好的", true);
        dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "InMaxChat");
        return true;
    }

    private void showInviteDialog(final FragmentActivity activity, String share) {
        ShareDialog shareDialog = new ShareDialog();

        shareDialog.setShowShareLayout(false);
        shareDialog.setTitle("邀请新好友注册样例应用");
        shareDialog.setSubTitle("邀请后提醒好友使用手机号注册APP完成邀请哦~");
        shareDialog.setAutoDismiss(true);

        // The invite URL both builds the share model and serves as the share link, while the share
        // layout itself stays hidden.
        shareDialog.setShareData(shareDialog.buildShareModel(share), share, 0, 0);
        shareDialog.show(activity.getSupportFragmentManager(), "Invite");
    }
}
