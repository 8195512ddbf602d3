/*
 * Supplies two fixed lists of sync tag names: one for the record-related tables and one for the
 * category, record type and account tables.
 */
package com.veltenor.note.ui.record.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncResultV2 {
    /**
     * 记录相关表的同步标签
     */
    public static List<String> getMainSqlTag() {
        // Each call builds a fresh ArrayList, so a caller may change the result without affecting
        // later calls.
        List<String> fromTags = new ArrayList<>();
        fromTags.add("record_page");
        fromTags.add("reply_record_page");
        fromTags.add("reply_record_page_m");
        fromTags.add("interactionReplyRecord_page");
        fromTags.add("interactionReplyRecord_page_m");
        return fromTags;
    }

    /**
     * 分类、记录类型和账户表的同步标签
     */
    public static List<String> getCommonSqlTag() {
        List<String> fromTags = new ArrayList<>();
        fromTags.add("category");
        fromTags.add("recordType");
        fromTags.add("account_20190918");
        return fromTags;
    }
}
