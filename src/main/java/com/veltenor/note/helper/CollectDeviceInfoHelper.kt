package com.veltenor.note.helper

import com.veltenor.note.QnApplication
import com.veltenor.note.bean.Device
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.utils.NetworkUtils
import java.util.HashMap

class CollectDeviceInfoHelper {
    companion object {
        /**
         * Builds the record before checking the network. When offline it only logs and returns;
         * nothing is queued, so the data is sent only if submit() is called again.
         */
        private fun submitDeviceInfo() {
            val device: Device = com.veltenor.note.ui.home.helper.DeviceInfoHelper.buildDeviceInfo(QnApplication.appContext)
            if (!NetworkUtils.isNetworkConnected(QnApplication.getInstance())) {
                LogUtils.error("CollectDeviceInfoHelper", "submitDeviceInfo 网络错误")
                return
            }
            // Every value goes in as a string. Text fields pass through nonNull, so all these keys
            // are sent even when a field is null.
            val pamar: MutableMap<String, String> = HashMap()
            pamar["latitude"] = device.latitude.toString()
            pamar["cpu_model"] = device.cpu_model.toString()
            pamar["longitude"] = device.longitude.toString()
            pamar["push_key"] = nonNull(device.push_key)
            pamar["is_close_push"] = device.is_close_push.toString()
            pamar["idfa"] = nonNull(device.idfa)
            pamar["device_name"] = nonNull(device.device_name)
            pamar["device_hash"] = nonNull(device.device_hash)
            pamar["channel"] = nonNull(device.channel)
            pamar["vendor"] = nonNull(device.vendor)
            pamar["hardware"] = nonNull(device.hardware)
            pamar["device_imei"] = nonNull(device.device_imei)
            pamar["android_id"] = nonNull(device.android_id)
            pamar["idfv"] = nonNull(device.idfv)
            pamar["mac"] = nonNull(device.mac)
            pamar["network"] = device.network.toString()
            pamar["operator"] = nonNull(device.operator)
            pamar["density"] = device.density.toString()
            pamar["width"] = device.width.toString()
            pamar["height"] = device.height.toString()
            pamar["device_os"] = nonNull(device.device_os)
            pamar["device_lan"] = nonNull(device.device_lan)
            pamar["device_isroot"] = device.device_isroot.toString()
            pamar["device_type"] = nonNull(device.device_type)
            pamar["openudid"] = nonNull(device.openudid)
            pamar["aaid"] = nonNull(device.aaid)
            pamar["ssid"] = nonNull(device.ssid)
            pamar["app_package"] = nonNull(device.app_package)
            pamar["appname"] = nonNull(device.appname)
            pamar["user_agent"] = nonNull(device.user_agent)
            pamar["vivo_regid"] = nonNull(device.vivo_regid)

            // Composed with ioToMain for its threading. The outcome is only logged by
            // SubmitCallback.
            RetrofitClient.getInstance().apiService.uploadDeviceInfo(pamar)
                .compose(RxSchedulers.ioToMain())
                .subscribe(SubmitCallback())
        }

        /**
         * Only public entry point; it gives the caller no success or failure signal.
         */
        fun submit() {
            submitDeviceInfo()
        }

        /**
         * Turns null into an empty string so the map can stay String to String.
         */
        private fun nonNull(str: String?): String {
            return str ?: ""
        }

        /**
         * Failures are only logged. There is no retry and the caller is not told.
         */
        private class SubmitCallback : HttpResultObserver<Void?>() {
            override fun onSuccess(model: Void?) {
                LogUtils.debug("CollectDeviceInfoHelper", "submitDeviceInfo success")
            }

            override fun onFailure(msg: String) {
                LogUtils.error("CollectDeviceInfoHelper", "submitDeviceInfo:$msg")
            }
        }
    }
}
