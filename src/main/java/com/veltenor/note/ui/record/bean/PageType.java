package com.veltenor.note.ui.record.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PageType {
    // 群聊
    int PAGE_GROUP = 1;
    // 单聊
    int PAGE_CONTACT = 2;
    /**
     * Callers keep these as plain ints, so each value must stay distinct.
     */
    int PAGE_THEATER = 3;
}
