/*
 * Holds a remark's record id, content and image path; toString labels content as cate_name.
 */
package com.veltenor.note.ui.record.bean;

public class Remarks {
    public long rid;
    // 对应分类
    public String content;
    public String imgPath;

    @Override
    public String toString() {
        return "Remarks{" +
                "rid=" + rid +
                ", cate_name='" + content + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
