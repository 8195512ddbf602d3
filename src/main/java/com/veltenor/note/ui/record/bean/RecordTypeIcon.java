/*
 * Getter-and-setter object for a category icon: category id, image id, image name, sort key and
 * color string. Nothing here enforces an order or color format. toString prints all five fields
 * and quotes the two strings, so an untouched instance prints RecordTypeIcon{cate_id=0, img_id=0,
 * imageName='null', sort=0, color='null'}.
 */
package com.veltenor.note.ui.record.bean;

/**
 * 记录类型图标对象
 */
public class RecordTypeIcon {

    private int cate_id;
    private int img_id;
    private String imageName;
    // 排序
    private int sort;
    // 颜色
    private String color;

    public int getCate_id() {
        return cate_id;
    }

    public String getColor() {
        return color;
    }

    public String getImageName() {
        return imageName;
    }

    public int getImg_id() {
        return img_id;
    }

    public int getSort() {
        return sort;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "RecordTypeIcon{" +
                "cate_id=" + cate_id +
                ", img_id=" + img_id +
                ", imageName='" + imageName + '\'' +
                ", sort=" + sort +
                ", color='" + color + '\'' +
                '}';
    }
}
