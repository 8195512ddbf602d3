/*
 * Gathers device identifiers and environment details into a Device object. fetchDeviceIds answers
 * at once from deviceIMEICache when it holds text, otherwise asks OaidHelper and falls back to a
 * generated uuid, storing the result in that cache. buildDeviceInfo only reads the cache, so
 * device_imei stays null unless an id was stored beforehand. startLocationIfPermitted starts
 * location updates, and buildDeviceInfo later reads the coordinates from LocationHelper.
 */
package com.veltenor.note.ui.home.helper

import android.Manifest
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.veltenor.note.QnApplication
import com.veltenor.note.bean.Device
import com.veltenor.note.constant.AppConstants
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.utils.AppLauncher
import com.veltenor.note.utils.DeviceUtils
import com.veltenor.note.utils.LocationHelper
import com.veltenor.note.utils.OaidHelper
import com.veltenor.note.utils.OsType
import com.veltenor.note.utils.ScreenUtils
import com.veltenor.note.utils.IdUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.AnalyticsConfig
import com.vivo.push.PushClient

object DeviceInfoHelper {

    /**
     * Shared by fetchDeviceIds and buildDeviceInfo; public and mutable, so an assignment anywhere
     * changes what both see.
     */
    var deviceIMEICache: String? = null

    @JvmStatic
    fun fetchDeviceIds(context: FragmentActivity, action: ((String?) -> Unit)? = null) {
        // TextUtils.isEmpty treats null and empty text alike, so either one leads to a new
        // request.
        if (!TextUtils.isEmpty(deviceIMEICache)) {
            action?.invoke(deviceIMEICache)
        } else {
            // Each call made without a cached id starts its own OaidHelper request; overlapping
            // calls are not merged.
            requestDeviceIds(context) {
                action?.invoke(it)
            }
        }
    }

    private fun requestDeviceIds(
        activity: FragmentActivity,
        action: (String?) -> Unit
    ) {
        // 失败回调只处理第一次
        var isReturnData = false
        Log.d("DeviceInfoHelper", "isReturnData:$isReturnData")
        // The callback object captures the local flag, so every request gets its own first-failure
        // guard.
        OaidHelper(object : OaidHelper.IdsCallback {
            override fun onIdsReceived(ids: String) {
                LogUtils.d("MitHelper", "ids:$ids")
                deviceIMEICache = ids
                // An empty id is replaced by IdUtils.generateUuid(), so success never stores empty
                // text from OaidHelper.
                if (TextUtils.isEmpty(ids)) {
                    deviceIMEICache = IdUtils.generateUuid()
                }
                action.invoke(deviceIMEICache)
            }

            override fun onFailure(failure: String?) {
                LogUtils.d("MitHelper", "onFail:$failure")
                Log.d("DeviceInfoHelper", "isReturnData 28:$isReturnData")
                if (!isReturnData) {
                    isReturnData = true
                    // A failure still hands the caller an IdUtils uuid instead of nothing.
                    deviceIMEICache = IdUtils.generateUuid()
                    action.invoke(deviceIMEICache)
                }

            }
        }).getDeviceIds(activity.applicationContext)
    }

    @JvmStatic
    fun startLocationIfPermitted(activity: FragmentActivity?) {
        // Callers must pass a non-null activity; the !! throws NullPointerException otherwise.
        val hasLocationPermission = RxPermissions(activity!!)
            .isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        // Without the permission nothing is started here, and buildDeviceInfo gets whatever
        // coordinates LocationHelper already holds.
        if (hasLocationPermission) {
            LocationHelper.getInstance().startLocation(null)
        }
    }


    @JvmStatic
    fun buildDeviceInfo(context: Context?): Device {
        val deviceInfo = Device()
        deviceInfo.cpu_model = deviceInfo.cpuList
        // Index 0 is read as latitude and index 1 as longitude, so location must hold at least two
        // entries.
        deviceInfo.latitude = LocationHelper.getInstance().location[0]
        deviceInfo.longitude = LocationHelper.getInstance().location[1]

        // Reads the cache only and never triggers fetchDeviceIds.
        deviceInfo.device_imei = deviceIMEICache
        deviceInfo.operator = DeviceUtils.getOperator(QnApplication.getInstance())

        val androidId = AppLauncher.getDeviceId()
        if (androidId != null) {
            // Only hashCode() of the id is stored, as decimal text that may carry a minus sign; a
            // null id leaves device_hash unset.
            deviceInfo.device_hash = androidId.hashCode().toString()
        }
        LogUtils.i("TAG", "cpu1 = " + Build.CPU_ABI + "-- cpu2=" + Build.CPU_ABI2 + "-- device_key_new:" + AppLauncher.getDeviceKeyNew())
        deviceInfo.push_key = AppConstants.EMPTY_TEXT

        // Booleans go out as 1 or 0 flags, here and for device_isroot.
        deviceInfo.is_close_push = if (DeviceUtils.isPushClosed()) 1 else 0
        DeviceUtils.getAppPackage(context)
        DeviceUtils.getAppName(context)
        deviceInfo.device_name = DeviceUtils.getDeviceName()
        deviceInfo.channel = AnalyticsConfig.getChannel(context)
        deviceInfo.vendor = DeviceUtils.getVendor()
        deviceInfo.hardware = Build.HARDWARE
        deviceInfo.android_id = DeviceUtils.getAndroidId()
        deviceInfo.mac = DeviceUtils.getMac(QnApplication.getInstance())
        // 1 wifi (the default), 2 mobile, 0 none.
        deviceInfo.network = when (DeviceUtils.getNetwork(QnApplication.getInstance())) {
            "wifi" -> 1
            "mobile" -> 2
            else -> 0
        }
        deviceInfo.density = DeviceUtils.getDensity(QnApplication.getInstance())
        // Width comes from ScreenUtils and height from DeviceUtils, both converted to Float.
        deviceInfo.width = ScreenUtils.getScreenWidth().toFloat()
        deviceInfo.height = DeviceUtils.getScreenHeight(QnApplication.getInstance()).toFloat()
        deviceInfo.device_os = OsType.getType().name
        deviceInfo.device_lan = DeviceUtils.getLanguage()
        deviceInfo.device_isroot = if (DeviceUtils.isRoot()) 1 else 0
        deviceInfo.device_type = "phone"
        deviceInfo.ssid = DeviceUtils.getSsid(QnApplication.getInstance())
        deviceInfo.app_package = DeviceUtils.getAppPackage(QnApplication.getInstance())
        deviceInfo.appname = DeviceUtils.getAppName(QnApplication.getInstance())
        deviceInfo.user_agent = DeviceUtils.getUserAgent()
        //vivo id
        val pushClient = PushClient.getInstance(context)
        // The vivo registration id is added only when PushClient reports support; otherwise
        // vivo_regid keeps the Device default.
        if (pushClient.isSupport) {
            val regId = PushClient.getInstance(context).regId
            deviceInfo.vivo_regid = regId
        }
        LogUtils.i("TAG", "DEVICE = $deviceInfo")
        // A new Device is built on every call; nothing here is cached except the id read from
        // deviceIMEICache.
        return deviceInfo
    }

}
