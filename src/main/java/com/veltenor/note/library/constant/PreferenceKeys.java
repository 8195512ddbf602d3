/*
 * String constants named after the data they label: session and tokens, configuration, cached chat
 * and record data, one-time guides and first-use flags, review missions, theater content and
 * privacy consent. All are compile-time constants except the eight reassignable fields that follow
 * OAID. Code that uses these constants sees the string value, not the field name, and the values
 * do not follow a single naming style.
 */
package com.veltenor.note.library.constant;

public class PreferenceKeys {
    /**
     * A static final String with a literal value is inlined into each class that reads it at
     * compile time, so changing a value requires recompiling those classes. Apart from ADZONE_PID
     * and its alias, every value in this class is distinct.
     */
    public static final String USER = "user";
    public static final String USER_TEMP = "user_temp";
    public static final String TEENS_MODE_POPUP_INFO = "teens_mode_popup_info";
    public static final String USER_IS_LOGIN = "user_is_login";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String QINIU_TOKEN = "qiniu_token";
    public static final String QINIU_TOKEN_DOMAIN = "qiniu_token_domain";

    /**
     * This value is upper case and equals the field name, as do VERSION_CODE, OAID,
     * GROUP_CHAT_NAME and the two privacy fields; most others are lower snake_case, so a value's
     * casing cannot be inferred from its field.
     */
    public static final String USER_PRIVACY = "USER_PRIVACY";
    public static final String ROLE = "role";
    public static final String GLOBAL = "global";
    public static final String RECORD = "record";
    public static final String CONTACT = "contact";
    public static final String SYNC_ACTION = "sync_action";
    public static final String PLATFORM_CONFIG = "platform_config";
    public static final String ONLINE_RESULT = "online_result";

    public static final String VERSION_CODE = "VERSION_CODE";



    public static final String OAID = "OAID";

    /**
     * These eight are plain static fields, not final. They are not inlined, any code can reassign
     * them at runtime, and readers get whatever value is current when they read.
     */
    public static String CONFIG_HASH_PRIMARY = "YOUR_CONFIG_HASH_PRIMARY";
    public static String CONFIG_HASH_SECONDARY = "YOUR_CONFIG_HASH_SECONDARY";
    public static String KPL_APP_KEY = "YOUR_KPL_APP_KEY";
    public static String PLATFORM_APP_ID = "YOUR_PLATFORM_APP_ID";
    public static String ALLIANCE_PID = "YOUR_ALLIANCE_PID";
    public static String ADZONE_PID = "YOUR_ADZONE_PID";
    /**
     * Starts with the same text as ADZONE_PID but is a separate field; assigning one leaves the
     * other unchanged.
     */
    public static String ADZONE_PID_ALIAS = "YOUR_ADZONE_PID";
    public static String APP_CHANNEL_ID = "YOUR_APP_CHANNEL_ID";


    public static final String DEVICE_ID = "device_id";
    public static final String WEBVIEW = "webview";
    /**
     * openWebPage and openNativePage are camelCase values, unlike their snake_case neighbours.
     */
    public static final String OPEN_WEB_PAGE = "openWebPage";
    public static final String OPEN_NATIVE_PAGE = "openNativePage";

    public static final String GESTURE_LOCK = "gesture_lock";
    public static final String EXPORT_EMAIL = "export_email";
    public static final String TAOBAO_CART_POP = "taobao_cart_pop";
    public static final String GRAIL = "grail";
    public static final String CACHE_CHATLOG = "cache_chatlog";
    public static final String CACHE_RECORD = "cache_record";
    public static final String CACHE_INTERACTION = "cache_interaction";
    /**
     * CACHE_RECORD_TIME and CACHE_START_TIME drop the underscore before "time" in their values
     * (cache_recordtime, cache_starttime), so a value cannot be rebuilt from its field name.
     */
    public static final String CACHE_RECORD_TIME = "cache_recordtime";
    public static final String CACHE_START_TIME = "cache_starttime";
    public static final String FLOWER = "flower";
    public static final String AD = "ad";
    // 角色ID
    public static final String ROLE_ID = "role_id";

    public static final String NEW_STAR_AUTO_KID = "new_star_auto_kid";
    public static final String NEW_RECORD_NUM = "new_record_num";
    public static final String RECORD_PAGE_CLICK = "record_page_click";
    public static final String SHOP_APP = "shop_app";
    public static final String GUIDANCE = "guidance";

    public static final String CHAT_BG = "chat_bg";
    public static final String SEX = "sex";
    public static final String DB_IS_RESET = "db_is_reset";
    /**
     * The value mixes camelCase and snake_case: currencyRate_update_time.
     */
    public static final String CURRENCY_RATE_UPDATE_TIME = "currencyRate_update_time";
    public static final String IS_FIRST_USE_TK_VIDEO = "is_first_use_tk_video";
    public static final String SELECTED_ACCOUNT = "selected_account";
    public static final String THIRD_LOGIN_WAY = "third_login_way";


    public static final String STAR = "star";
    public static final String STAR_ID = "star_id";
    public static final String STAR_CREATE_ID = "star_create_id";

    /**
     * Several review and chatlog entries below share prefixes, for example REVIEW_MISSION and
     * REVIEW_MISSION_ID, but each has its own full value.
     */
    public static final String CHATLOG_BINLOG_ID_RESET = "chatlog_binlog_id_reset";

    public static final String ADD_IN_CHAT = "add_in_chat";
    public static final String FIRST_RECORD_NOTE_CONFIRM = "first_record_note_confirm";
    public static final String FIRST_RECORD_NOTE = "first_record_note";
    public static final String EMOJI_HAS_CLICKED = "emoji_has_clicked";
    public static final String EMOJI_CATEGORY_HAS_CLICKED = "emoji_category_has_clicked";

    public static final String HISTORY_SEARCH = "history_search";
    public static final String REVIEW_MISSION = "review_mission";
    public static final String REVIEW_MISSION_ID = "review_mission_id";
    public static final String REVIEW_TIME = "review_time";
    public static final String FIRST_LONG_CLICK_CHATLOG = "first_long_click_chatlog";

    public static final String REVIEW_GUIDE = "review_guide";
    public static final String REVIEW_LEVEL_GUIDE = "review_level_guide";
    public static final String REFUSE_REASON_WINDOW = "refuse_reason_window";

    public static final String REVIEW_EMOTION_MISSION = "review_emotion_mission";
    public static final String REVIEW_EMOTION_TIME = "review_emotion_time";

    public static final String LOG_OUT_CHATLOG = "log_out_chatlog";
    public static final String CLAIM_EMOTICON_GUIDE = "claim_emoticon_guide";
    public static final String EMOTION_ORIGINAL_NAME = "emotion_original_name";

    public static final String OPEN_QQ_GROUP = "open_qq_group";

    public static final String THEATER_DRAFT_CHAPTER = "theater_draft_chapter";
    public static final String THEATER_COMMENT_COUNT_LAST_TIME = "theater_comment_count_last_time";
    public static final String THEATER_COMMENT_DIALOG_CONTENT = "theater_comment_dialog_content";
    public static final String GROUP_CHAT_NAME = "GROUP_CHAT_NAME";
    public static final String THEATER_CREATE_GUIDE = "theater_create_guide";
    public static final String IS_TIP_RECEIVE_SMALL_NOTE = "is_tip_receive_small_note";
    public static final String RECHARGE_PROTOCOL_INFO = "recharge_protocol_info";


    // app 隐私政策，用户是否同意
    public static final String IS_AGREE_PRIVACY = "IS_AGREE_PRIVACY";
    /**
     * Its value differs from IS_AGREE_PRIVACY, so the two never collide.
     */
    public static final String IS_AGREE_PRIVACY_WELCOME = "IS_AGREE_PRIVACY_WELCOME";
    public static final String HAS_RECORD_INIT = "has_record_init";
    public static final String HUA_ZHUAN_FIRST_CLICK = "hua_zhuan_first_click";
    public static final String FIRST_IN_APP = "first_in_app";

    public static final String IS_FIRST_VOTE = "is_first_vote";
    public static final String IS_FIRST_SHOW_QUICK_POWER_HINT = "is_first_show_quick_power_hint";
    public static final String IS_FIRST_SHOW_OPEN_GIFT_NEED_POWER = "is_first_show_open_gift_need_power";
    public static final String USER_POWER_LEFT = "user_power_left";
    public static final String CLOSE_APP_UPDATE_COUNT = "close_app_update_count";

    /**
     * These values differ from the token and domain pair near the top of the class, so the two
     * pairs stay independent.
     */
    public static final String QINIU_SECURITY_TOKEN = "qiniu_security_token";
    public static final String QINIU_SECURITY_DOMAIN = "qiniu_security_domain";
}
