/*
 * Starts the GDT ad SDK with a fixed app id, then sets the SDK's global channel from the app's own
 * manifest channel value.
 */
package com.veltenor.note.ad.gdt

import android.content.Context

import com.veltenor.note.utils.ManifestValueUtil
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting

object GdtSdkInitializer {

    fun init(context: Context) {
        GDTAdSdk.init(context, "1111273134")
        // The channel is applied only after the SDK init call has run.
        applyChannel(context)
    }

    // Maps the app's distribution channel to the GDT channel id
    private fun applyChannel(context: Context) {
        // Any channel value not listed here falls to the else branch and becomes 999.
        val channel: Int = when (ManifestValueUtil.getChannel(context)) {
            "yingyongbao" -> 9
            "oppo" -> 6
            "vivo" -> 7
            "xiaomi" -> 10
            "huaweizhy" -> 8
            "meizu" -> 13
            "baiduzhushou" -> 12
            "sougouzhushou" -> 4
            "jinliyiyonghui" -> 11
            else -> 999
        }
        GlobalSetting.setChannel(channel)
    }

}
