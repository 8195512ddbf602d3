/*
 * Bundles a UStar and an EnterType with optional settings so they travel as one Serializable
 * value. Every flag is recomputed on each read by passing the star's key and value, or the id
 * derived from the star, to RecordHelper, so reassigning star changes them all. The secondary
 * constructors run the primary one first, then set only their own optional fields.
 */
package com.veltenor.note.ui.role.bean

import com.veltenor.note.table.UStar
import com.veltenor.note.ui.record.helper.RecordHelper
import com.veltenor.note.utils.ListUtils
import java.io.Serializable

data class UStarTransParams(var star: UStar, var enterType: EnterType) : Cloneable, Serializable {

    var openLib: Boolean = false
    var labelId: String? = null
    var personKeyList: List<String>? = null
    /**
     * Derived from the current star on every access; isDaoDao and both canAdd methods depend on
     * it.
     */
    val starId: Int
        get() = RecordHelper.getStarId(star)
    val isDaoDao: Boolean
        get() = RecordHelper.isDaoDao(starId)

    val isStar: Boolean
        get() = RecordHelper.isStar(star.key)

    val isStarCreate: Boolean
        get() = RecordHelper.isStarCreate(star.key)


    val isRole: Boolean
        get() = RecordHelper.isRole(star.key, star.value)

    val isInRecordChat: Boolean
        get() = RecordHelper.isInRecordChat(star.key, star.value)


    val isContactFriend: Boolean
        get() = RecordHelper.isContactFriend(star.key, star.value)

    /**
     * Returns isRole unchanged, so the two always agree.
     */
    val isDefaultStar: Boolean
        get() = isRole
    var share_img: Int? = null

    /**
     * Fields not set here keep their defaults: personKeyList and share_img stay null.
     */
    constructor(star: UStar, enterType: EnterType, labelId: String, openLib: Boolean) : this(star, enterType) {
        this.labelId = labelId
        this.openLib = openLib
    }

    constructor(star: UStar, enterType: EnterType, openLib: Boolean) : this(star, enterType) {
        this.openLib = openLib
    }

    fun canAddRoleInChat(): Boolean {
        return RecordHelper.canAddRoleInChat(starId)
    }


    fun canAddRoleInFriend(): Boolean {
        return RecordHelper.canAddRoleInFriend(starId)
    }

    constructor(star: UStar, enterType: EnterType, personKeyList: List<String>?) : this(star, enterType) {
        this.personKeyList = personKeyList
    }

    /**
     * Returns whatever ListUtils.deepCopy builds from this instance instead of calling
     * super.clone().
     */
    public override fun clone(): UStarTransParams {
        return ListUtils.deepCopy(this)
    }
}
