/*
 * Holds one emoticon category read from JSON through Gson, with a local file path and a selection
 * flag, and checks whether it is unlocked at a given intimacy.
 */
package com.veltenor.note.ui.record.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EmoticonsCategory(
    @SerializedName("category_id") val id: Int,
    @SerializedName("category_name") val name: String,
    @SerializedName("category_image") val categoryImage: String,
    @SerializedName("intimacy_value") val intimacyValue: Int,
    var filePath: String,
    var isSelected: Boolean
) : Serializable {
    /**
     * Equal intimacy unlocks the category, so 50 against an intimacyValue of 50 returns false.
     */
    fun isLocked(currentIntimacy: Int): Boolean {
        return currentIntimacy < intimacyValue
    }
}
