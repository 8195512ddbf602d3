/*
 * Holds one skill read from JSON through Gson, with a local file path, marks three skills by fixed
 * skillId values, and checks whether it is unlocked at a given intimacy.
 */
package com.veltenor.note.ui.record.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UStarSKill(
    @SerializedName("skill_id") val skillId: Int,
    @SerializedName("skill_name") val skillName: String,
    @SerializedName("skill_desc") val skillDesc: String,
    @SerializedName("skill_image") val skillImage: String,
    @SerializedName("intimacy_value") val intimacyValue: Int,
    var filePath: String
) : Serializable {
    fun isGiftSkill() = skillId == 8
    fun isNightSkill() = skillId == 9
    fun isLetterSkill() = skillId == 6
    /**
     * Locked only while value is strictly below intimacyValue, so 29 against 30 is locked and 30
     * against 30 is not.
     */
    fun isLocked(value: Int): Boolean {
        return value < intimacyValue
    }
}
