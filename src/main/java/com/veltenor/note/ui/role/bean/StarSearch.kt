/*
 * Holds one star search result parsed by Gson, whose "default" object becomes the stored UStar;
 * getDefaultStar fills that star's blank fields from the result, and setStar can replace it first.
 */
package com.veltenor.note.ui.role.bean

import android.text.TextUtils
import com.veltenor.note.table.UStar
import com.veltenor.note.ui.record.helper.RecordHelper
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StarSearch(
    @SerializedName("default")
    private var uStar: UStar,
    var exists: Boolean,
    val hot: String,
    val guard: String,
    val label_id: String,
    val name: String,
    var person_key: String,
    @SerializedName("headimg")
    val headImg: String,
    val type: String,
    val is_user_create: Boolean,
    val open_sticker_lib: Boolean
) : ISearch, Serializable {

    fun getDefaultStar(): UStar {
        if (uStar == null) {
            uStar = UStar()
        }
        // Values already on the stored star win, so an empty star_name takes the result's name
        // while a non-empty one is kept.
        uStar.star_name = if (TextUtils.isEmpty(uStar.star_name)) name else uStar.star_name
        uStar.headimg = if (TextUtils.isEmpty(uStar.headimg)) headImg else uStar.headimg
        uStar.person_key = if (TextUtils.isEmpty(uStar.person_key)) person_key else uStar.person_key
        return uStar
    }

    fun isCreate(): Boolean = is_user_create

    /**
     * Reads false when no star is held; otherwise RecordHelper checks the star's key and value.
     */
    val isInRecord: Boolean
        get() = uStar?.let { RecordHelper.contains(it.key, it.value) }?:false

    fun setStar(star: UStar) {
        uStar = star
    }
}
