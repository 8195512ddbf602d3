/*
 * Holds one tag result for the keyword search screen, and derives create, friend and in-chat state
 * from its fields and the attached UStar.
 */
package com.veltenor.note.ui.role.bean

import com.veltenor.note.table.UStar
import com.veltenor.note.ui.record.helper.RecordHelper

//用户填充关键字搜索界面的标签model.
data class SearchTag(
    /** 热度**/
    val hot: Int,
    /** 是否热门推荐**/
    val is_hot: Int,
    /** 是否最新**/
    val is_new: Int,
    /** 是否用户创建类型，1为是**/
    val is_user_create: Int,
    /** 名称**/
    val name: String,
    /** 星球信息**/
    val star_info: UStar?,
    /** 标签展示文本**/
    val tabs: MutableList<String>?,
) : ISearch {
    //是否用户创建类型
    fun isCreateType(): Boolean {
        return is_user_create == 1
    }

    fun isTheater(): Boolean {
        // Always false, so a tag is never treated as a theater result.
        return false
    }

    //是否好友
    fun isFriend(): Int {
        // A missing star_info counts as not a friend and returns 0.
        return star_info?.is_friend ?: 0
    }

    //是否在聊天室
    fun isInChat(): Boolean {
        // Without star_info the tag can't be in a chat; otherwise RecordHelper decides from value,
        // role_id and star_name.
        val u = star_info ?: return false
        return RecordHelper.isInChat(u.value, u.role_id, u.star_name)
    }


}
