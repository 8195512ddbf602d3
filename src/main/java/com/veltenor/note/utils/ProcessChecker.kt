/*
 * Decides whether the app runs in its main process by comparing the package name with the current
 * process name. The name comes first from ActivityManager's running-process list, matched on this
 * pid. Only when that is empty does it come from a reflective walk through the application's
 * loaded-apk and activity-thread objects.
 */
package com.veltenor.note.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.veltenor.note.library.utils.AppUtils
import java.lang.reflect.Field

/**
 * 进程检测工具类
 *
 */
object ProcessChecker {

    /**
     * 获取进程名称
     *
     * @return 进程名称
     */
    private fun getProcessName(): String {
        var processName = getProcessNameFromAm()
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }

        // An empty result from ActivityManager falls back to reflection, which itself returns an
        // empty string on any failure.
        processName = getProcessNameByReflection()
        return processName
    }

    /**
     * 从 ActivityManager 获取进程名称
     *
     * @return 进程名称
     */
    private fun getProcessNameFromAm(): String {
        val am = AppUtils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return ""
        val processInfos = am.runningAppProcesses
        if (processInfos == null || processInfos.isEmpty()) {
            return ""
        }

        val pid = android.os.Process.myPid()
        for (element in processInfos) {
            // Entries with a null processName are skipped so only a real name for this pid is
            // returned.
            if (element.pid == pid && element.processName != null) {
                return element.processName
            }
        }

        return ""
    }

    /**
     * 通过反射获取进程名称
     *
     * @return 进程名称
     */
    private fun getProcessNameByReflection(): String {
        var processName: String = ""
        try {
            val loadedApkField: Field = AppUtils.getApp().javaClass.getField("mLoadedApk")
            loadedApkField.isAccessible = true
            val loadedApk = loadedApkField[AppUtils.getApp()]

            val activityThreadField: Field = loadedApk.javaClass.getDeclaredField("mActivityThread")
            activityThreadField.isAccessible = true
            val activityThread = activityThreadField[loadedApk]

            val getProcessName = activityThread.javaClass.getDeclaredMethod("getProcessName")
            // A non-String result is treated as empty rather than thrown.
            processName = (getProcessName.invoke(activityThread) as? String) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return processName
    }

    /** 当前是否是主进程 */
    fun isMainProcess(): Boolean {
        val context = AppUtils.getApp()
        // An empty name from both sources never equals the package name, so the result is then
        // false.
        return context.packageName == getProcessName()
    }
}
