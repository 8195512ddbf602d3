/*
 * Defines the shared contract for entries in multi-type lists, extending the adapter library's
 * MultiItemEntity and Serializable. The constants 0 through 25 are distinct item-type codes an
 * implementer can return from getItemType. The methods below add an identity, a loading flag, a
 * timestamp and a chat-log test.
 */
package com.veltenor.note.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 多类型基类
 */
public interface MultiItem extends MultiItemEntity, Serializable {
    /**
     * 默认回复
     */
    int REPLY_DEFAULT = 0;
    /**
     * 文本回复
     */
    int REPLY_TEXT = 1;
    /**
     * 图片回复
     */
    int REPLY_IMAGE = 2;
    /**
     * 语音回复
     */
    int REPLY_VOICE = 3;
    /**
     * 文章回复
     */
    int REPLY_ARTICLE = 4;
    /**
     * 轻量级回复
     */
    int REPLY_TEXT_LIGHT = 5;

    /**
     * 记录，文本
     */
    int RECORD_TEXT = 6;
    /**
     * 记录，时间
     */
    int RECORD_TIME = 7;
    /**
     * 记录，GIF
     */
    int REPLY_GIF = 8;
    /**
     * GIF加载中
     */
    int REPLY_GIF_LOADING = 9;

    /**
     * 红包
     */
    int REPLY_RED_PACKET = 10;
    /**
     * 链接
     */
    int REPLY_TEXT_LINK = 11;
    /**
     * 停机公告
     */
    int SYSTEM_DOWNTIME = 12;
    /**
     * 系统返回
     */
    int SYSTEM_BACK = 13;

    /**
     * 记录的互动
     */
    int RECORD_INTERACTION = 14;

    /**
     * 回复长按提示
     */
    int REPLY_LONG_CLICK_TIPS = 15;

    /**
     * 回复的旁白
     */
    int REPLY_ASIDE = 16;

    /**
     * 回复的礼物
     */
    int REPLY_GIFT = 17;

    /**
     * 回复的视频
     */
    int REPLY_VIDEO = 18;

    /**
     * 聊天中加入的提示
     */
    int REPLY_ADD_IN_CHAT_TIPS = 19;

    /**
     * 签到
     */
    int REPLY_MEMORIZE_WORD_CHECK_IN = 20;

    /**
     * 邀请加入剧场群
     */
    int REPLY_INVITE_THEATER_GROUP = 21;

    /**
     * 单词纯净模式下的回复
     */
    int REPLY_MEMORIZE_WORD_PURE = 22;

    /**
     * 回复的小纸团
     */
    int REPLY_SMALL_MOTE = 23;

    /***
     * 晚安
     */
    int REPLY_GOOD_NIGHT = 24;

    /**
     * 点赞后的提示
     */
    int REPLY_FIRST_VOTE_TIPS = 25;

    /**
     * Each implementer supplies its own identifier; nothing here fixes its format or uniqueness.
     */
    String getUUID();

    /**
     * Lets a list tell an item in a loading state from a finished one; the interface leaves the
     * meaning to each implementer.
     */
    boolean isLoading();

    /**
     * 返回此条数据的时间
     */
    long getTime();

    /***
     * 是否是聊天记录类型
     */
    boolean isChatLogType();

}
