package com.veltenor.note.ui.login.contract;

import android.app.Activity;

import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;

/**
 * What the star editors do with the VIP open-progress answer (RoleInfoContract.RoleInfoView.onVipStatus). The
 * answer carries no field that a screen reads, so there is nothing to show and the editors carry on.
 */
public final class VipStatusHelper {

    private VipStatusHelper() {
    }

    public static void handleVipStatus(Activity activity, VipOpenServiceStatus status) {
    }
}
