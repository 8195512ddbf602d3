package com.veltenor.note.ui.login.contract;

import android.app.Activity;

import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;

/**
 * What the star editors do with the VIP open-progress answer (RoleInfoContract.RoleInfoView.onVipStatus). The star
 * editors read nothing of the answer (only the head-wear page reads its is_vip), so they show nothing and carry on.
 */
public final class VipStatusHelper {

    private VipStatusHelper() {
    }

    public static void handleVipStatus(Activity activity, VipOpenServiceStatus status) {
    }
}
