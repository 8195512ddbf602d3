/*
 * Adds image size, image address and text to BaseRecord.
 */
package com.veltenor.note.bean;

import java.io.Serializable;

/**
 * 包含:文字记录，图片记录
 */
public class RecordText extends BaseRecord implements Serializable {

    private static final long serialVersionUID = 1688237344636305023L;
    /**
     * Image height and width are kept as strings, not numbers.
     */
    public String img_height; // 图片高
    public String img_width; // 图片宽
    public String image; // 图片地址
    public String text; // 文字记录
}
