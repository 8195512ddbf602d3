package com.veltenor.note.constant;

/**
 * Keys, storage prefixes and tip texts shared by several screens.
 */
public class AppConstants {

    /** Object-key prefixes of uploaded files; a file's URL is the image base URL + prefix + key. */
    public static final String recordDir = "record/";
    public static final String avatarDir = "avatar/";
    public static final String videoDir = "video/";
    public static final String backgroundImageDir = "background/";

    /** Intent and bundle keys. */
    public static final String bridgeParam = "bridge_param";
    public static final String categoryPosition = "category_position";
    public static final String NOTICE_UNREAD = "notice_unread";
    public static final String replyContentId = "reply_content_id";

    /** Preference keys. */
    public static final String isTbAuth = "is_tb_auth";
    public static final String downStatus = "down_status";

    public static final String EMPTY_TEXT = "";
    public static final String MOBILE_EMPTY_TIP = "请输入手机号";
    public static final String INVALID_MOBILE_TIP = "请输入正确的手机号";
    public static final String TIP_TEXT_1 = "手机号格式不正确";
}
