/*
 * Gathers fixed values for sessions: fallback values for missing fields, numeric codes for session
 * kinds and session-content kinds, and the column names of a session view. Only the three
 * TYPE_SESSION_* codes are public, and every other member is private to this object.
 */
package com.veltenor.note.ui.record.helper

object SessionConstants {
    private val TAG = SessionConstants::class.java.simpleName

    private const val DEFAULT_IF_MESSAGE_COUNT_IS_NULL = 0          // 缺省的消息条数
    /**
     * The fallback session id is the text "-1", not an Int, unlike the numeric message-count
     * default above it.
     */
    private const val DEFAULT_IF_SESSION_ID_IS_NULL = "-1"          // 缺省的sessionId
    private const val DEFAULT_IF_SESSION_CONTENT_IS_NULL = "empty"   // 缺省的sessionContent
    private const val DEFAULT_IF_SESSION_CONTENT_TYPE_IS_NULL = "empty"   // 缺省的sessionContentType
    private const val DEFAULT_IF_SESSION_TIME_IS_NULL = 0           // 缺省时间
    /**
     * This holds two single-quote characters, not an empty string, while
     * DEFAULT_IF_STRING_INT_NULL is the digit text "0".
     */
    private const val DEFAULT_IF_STRING_NULL = "''"                 // 字符缺省值
    private const val DEFAULT_IF_STRING_INT_NULL = "0"              // 字符数字缺省
    private const val DEFAULT_IF_INT_NULL = 0                        // 数字缺省


    /**
     * The codes 1, 2 and 3 each name one kind of session.
     */
    const val TYPE_SESSION_STAR = 1                         // session的type是星星
    const val TYPE_SESSION_THEATER = 2                      // session的type是剧场
    const val TYPE_SESSION_RECORD_GROUP = 3                 // session的type是记录组


    /**
     * This set reuses 1 and 2 in a code space separate from the session types, so a content type
     * of 1 does not mean TYPE_SESSION_STAR.
     */
    private const val TYPE_SESSION_CONTENT_CHAT_LOG = 1     // session的content是chat_log
    private const val TYPE_SESSION_CONTENT_INTERACTION = 2  // session的content是互动


    /**
     * Each string is a literal column name, so it must stay spelled exactly like the column it
     * refers to.
     */
    private const val SESSION_VIEW_COLUMN_ID = "_id"                                            // id
    private const val SESSION_VIEW_COLUMN_AVATAR = "avatar"                                      // 会话头像
    private const val SESSION_VIEW_COLUMN_TITLE = "session_title"                                // 会话标题
    private const val SESSION_VIEW_COLUMN_ROLE_ID = "role_id"                                    // 角色id
    private const val SESSION_VIEW_COLUMN_CHAT_TYPE = "chat_type"                                // 聊天类型


    /**
     * These session columns follow the same rule, with snake_case names that differ from the
     * constant names, such as session_msg_count for the message count.
     */
    private const val SESSION_VIEW_COLUMN_SESSION_ID = "session_id"                              // 会话id
    private const val SESSION_VIEW_COLUMN_MESSAGE_COUNT = "session_msg_count"                    // 消息条数
    private const val SESSION_VIEW_COLUMN_SESSION_TYPE = "session_type"                          // 会话类型
    private const val SESSION_VIEW_COLUMN_IS_TOP = "is_top"                                      // 是否置顶
    private const val SESSION_VIEW_COLUMN_JOIN_TIME = "join_time"                                // join时间
    private const val SESSION_VIEW_COLUMN_SESSION_CONTENT = "session_content"                    // 会话最后一条消息
    private const val SESSION_VIEW_COLUMN_SESSION_CONTENT_TYPE = "session_content_type"          // 会话最后一条消息的类型
    private const val SESSION_VIEW_COLUMN_SESSION_STAR_AUTO_KID = "session_star_autokid"         // session的starAutoKid
    private const val SESSION_VIEW_COLUMN_SESSION_TIME = "session_time"                          // session会话列表时间
}
