/*
 * Serializable pendant record that Gson maps from snake_case JSON keys. Every property has a
 * default, and the three checks below turn the raw string and integer fields into flags.
 */
package com.veltenor.note.ui.mine.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HeadWearEntity(
    @SerializedName("pendant_id")
    val id: Int = 0,
    @SerializedName("pendant_url")
    val cover: String = "",
    @SerializedName("pendant_name")
    val name: String = "无挂件",

    @SerializedName("is_vip_exclusive")
    val vipExclusive: Int = 1,

    /**
     * 是否默认
     */
    @SerializedName("is_default")
    val is_default: Int = 1,

    /**
     * 背景颜色
     */
    @SerializedName("background_color")
    val bgColor: String = "#fbfaf4"

) : Serializable {
    fun isUrlEffective(): Boolean {
        return cover.isNotEmpty() && cover.startsWith("http") && cover.endsWith(".svga")
    }

    fun isVipExclusive(): Boolean {
        // Only exactly 1 counts, so 0 or 2 both give false.
        return vipExclusive == 1
    }

    fun isDefault(): Boolean {
        // An empty cover counts as default even when is_default is 0.
        return is_default == 1 || cover.isEmpty()
    }

}
