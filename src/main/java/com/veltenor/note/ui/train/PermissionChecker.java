package com.veltenor.note.ui.train;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.core.content.ContextCompat;

import com.veltenor.note.library.utils.AppUtils;

/**
 * Whether the app may record audio: the runtime permission, and for the below-API-23 paths the app-ops
 * mode of an operation.
 */
public class PermissionChecker {

    public static boolean hasRecordPermission() {
        Context context = AppUtils.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The app-ops mode (AppOpsManager.MODE_*) of the operation with the given number for this app; the
     * permission check's answer where app-ops can't tell.
     */
    public static int checkOp(Context context, String op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            return (Integer) AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, Integer.parseInt(op), Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            return hasRecordPermission() ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED;
        }
    }
}
