package com.veltenor.note.ui.record.bean;

/**
 * 分类解析后的对象
 */
public class RecordTypeParser {

    // 名称id
    public int imgNameId;

    // 图标的颜色
    public String imgColor;
}
