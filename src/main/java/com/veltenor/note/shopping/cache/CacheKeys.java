/*
 * Shared string keys for cached values and one-time flags, so every reader and writer uses the
 * same spelling. Only the string values act as keys, and several values differ from their constant
 * names in spelling or case. Code should therefore refer to the constant rather than retype the
 * text.
 */
package com.veltenor.note.shopping.cache;

/**
 * Holds only constants and has no behaviour.
 */
public class CacheKeys {

    //------------------------------------- app global -------------------------------------------------------------

    public static final String IS_TRACK_UP_IMP = "IS_TRACK_UP_IMP";
    /**
     * Keys in this block use upper snake case values; most match their names, apart from the two
     * noted below.
     */
    public static final String IS_SCROLL_BTN_PLAYED = "IS_SCROLL_BTN_PLAYED";
    public static final String DELETED_RECORD = "DELETED_RECORD";
    public static final String UOT_HISTORY = "UOT_HISTORY";
    public static final String NOT_FIRST_TIME_OPEN_ANR = "NOT_FIRST_TIME_OPEN_ANR";
    public static final String UOT_FIRST_TIME_APP = "UOT_FIRST_TIME_APP";
    public static final String DEVICE_UUID = "DEVICE_UUID";
    public static final String FREE_PLATFORM = "FREE_PLATFORM";
    public static final String NEET_FEED_CACHE = "NEET_FEED_CACHE";
    public static final String LICAI_CACHE = "LICAI_CACHE";
    public static final String APP_PARAM_CACHE = "APP_PARAM_CACHE";
    public static final String LAST_CLEAN_MESSAGE_TIME = "LAST_CLEAN_MESSAGE_TIME";
    /**
     * Stored as LAST_USED_TYPE_ISINCOME, without the underscore that the constant name has.
     */
    public static final String LAST_USED_TYPE_IS_INCOME = "LAST_USED_TYPE_ISINCOME";
    /**
     * The value is spelled differently from the constant name, so a retyped name would read a
     * different entry.
     */
    public static final String LAST_PUBLISH_FEED_CACHE = "LAST_PULISH_FEED_CACHE";
    public static final String HAS_FINGER_SAFE_SETTINGS = "HAS_FINGER_SAFE_SETTINGS";
    public static final String RECORD_30_DAYS = "RECORD_30_DAYS";
    public static final String DB_UPDATA_RECORD = "DB_UPDATA_RECORD";

    // 理财模块的打点
    public static final String LICAI_DOT = "LICAI_DOT";

    /**
     * Lower case value, unlike the block above it.
     */
    public static final String VERIFICATION_CODE_TIME = "verification_code_time";
    // 时间线红包
    public static final String TIMELINE_REDBAG = "TIMELINE_REDBAG";
    // 红包列表的规则图标被关闭
    public static final String REDBAG_10_RULE_IS_GONE = "REDBAG_10_RULE_ISGONE";
    // 红包列表的规则图标被关闭
    public static final String REDBAG_AD_RULE_IS_GONE = "REDBAG_AD_RULE_ISGONE";
    // 群规则打点
    public static final String GROUP_RULE = "group_rule";
    // 广告json串
    public static final String GET_ADS_JSON = "GET_ADS_JSON";
    // 当前主题状态
    public static final String CUR_THEME_STATE = "CUR_THEME_STATE";

    /**
     * Lower case value, as are the other user_ keys further down.
     */
    public static final String USER_CODE = "user_code";
    // 是否第一次设置
    public static final String FIRST_SET_FLAG = "IS_FIRST_SET";

    /**
     * USER_AMOUNT_CASH_BG adds a _cash_bg suffix to this value, so the two are distinct keys.
     */
    public static final String USER_AMOUNT = "user_amount";
    // 当用户点击更多引导完毕后，不再显示
    public static final String GUIDE_TIP_MORE = "GuideTip_More";


    // 分享图片的背景缓存，与 USER_AMOUNT_CASH_BG_ALT 同值
    public static final String USER_AMOUNT_CASH_BG = "user_amount_cash_bg";


    // 当用户点击问号大头针tip引导完毕后，不再显示
    public static final String GUIDE_TIP_QUESTION = "GuideTip_Question";
    // 记录第三方登录用户的信息是否已经绑定到缓存里。用作标记位
    public static final String USER_INFO_BIND = "user_info_bind";




    // 当用户点击主题换肤引导完毕后，不再显示
    public static final String GUIDE_TIP_THEME = "GuideTip_Theme";

    // 记录过哪些用户有红包
    public static final String USER_REDBAG_FRIEND_LIST = "user_redbag_friend_list";



    // 当用户点击设置引导完毕后，不再显示
    public static final String GUIDE_TIP_SETTING = "GuideTip_Setting";

    // 本地历史记录的缓存key
    public static final String LOCAL_HISTORY = "local_history";


    // 当用户点击锁引导完毕后，不再显示
    public static final String GUIDE_TIP_LOCK = "GuideTip_Lock";

    // 记账的本地历史记录
    public static final String RECORD_LOCAL_HISTORY = "record_local_history";




    // 当用户点击提醒引导完毕后，不再显示
    public static final String GUIDE_TIP_NOTICE_ALARM = "GuideTip_Notice_Alarm";

    // 与 USER_AMOUNT_CASH_BG 同值
    public static final String USER_AMOUNT_CASH_BG_ALT = "user_amount_cash_bg";


    // 记账提醒引导
    public static final String GUIDE_TIP_NOTICE_RECORD = "GuideTip_Notice_Record";


    // 记录最后一次添加的图片
    public static final String LAST_IMG = "last_img";

    /**
     * The value's spelling differs from the constant name, so the constant must be used to reach
     * this entry.
     */
    public static final String THEME_FIRST_UNZIP_DEFAULT = "Theme_Frist_UnZipDefault";

    // 开发环境
    public static final String DEV_ENV = "dev_env";


    // 记录借贷的选择类型
    public static final String JIE_DAI_POSITION = "JIE_DAI_POSITION";

    /**
     * Lower case value like the other guide keys declared with this style.
     */
    public static final String GUIDE_USER_NAME = "guide_user_name";


    /**
     * Every BG_GLOBAL_ constant stores a value with the longer BG_GLOBAL_CONFIG_ prefix, which the
     * names drop.
     */
    public static final String BG_GLOBAL_IS_BACKGROUND_BLUR = "BG_GLOBAL_CONFIG_IS_BACKGROUND_BLUR";

    /**
     * Lower case tb_ key placed among the BG_GLOBAL_ keys but unrelated to their prefix.
     */
    public static final String TB_APP_OPEN_NUM = "tb_app_open_num";

    public static final String BG_GLOBAL_IS_DIALOG_ADD_BG = "BG_GLOBAL_CONFIG_IS_DIALOG_ADD_BG";
    /**
     * Same BG_GLOBAL_CONFIG_ prefix in the value as the other BG_GLOBAL_ keys.
     */
    public static final String BG_GLOBAL_BACKGROUND_BLUR_RADIUS = "BG_GLOBAL_CONFIG_BACKGROUND_BLUR_RADIUS";
    public static final String BG_GLOBAL_IS_OPEN_TRIGGER = "BG_GLOBAL_CONFIG_IS_OPEN_TRIGGER";
    /**
     * Lower case value, unlike the BG_GLOBAL_ keys around it.
     */
    public static final String MONEY_STATE = "money_state";

    // Dialog 是否打开遮罩层
    public static final String BG_GLOBAL_IS_OPEN_DIALOG_COVER = "BG_GLOBAL_CONFIG_IS_OPEN_DIALOG_COVER";
    // 其他页面是否打开遮罩层
    public static final String BG_GLOBAL_IS_OPEN_OTHERPAGER_COVER = "BG_GLOBAL_CONFIG_IS_OPEN_OTHERPAGER_COVER";
    // 遮罩层的透明度
    public static final String BG_GLOBAL_COVER_ALPHA = "BG_GLOBAL_CONFIG_COVER_ALPHA";


    /**
     * Stored in lower case as infor.
     */
    public static final String INFOR = "infor";
    // 显示过周期账
    public static final String ZHOUQIZHANG = "zhouqizhang";

    // 提醒弹窗
    public static final String TIXING = "tixing";

    // 未提醒的记录标记
    public static final String UNTIXING = "Untixing";



    // hot fix
    public static final String HOT_FIX_CACHE_BEAN = "HotFixCacheBean";

    /**
     * Camel case value, in the same style as HOT_FIX_CACHE_BEAN's value.
     */
    public static final String HOT_FIX_CRASHED = "HotFixCrashed";

    // 汇率数据是否已初始化
    public static final String EXCHANGE_DATA_IS_INIT = "ExchangeDataIsInit";

    /**
     * Mixed case value with underscores, so it differs in case from the constant name.
     */
    public static final String DB_BACKUP_MARK_TIME  = "Db_BackUp_Mark_Time";
}
