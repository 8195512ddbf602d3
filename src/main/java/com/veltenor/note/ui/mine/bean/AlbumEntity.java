/*
 * Mutable album record. emoticonBeans starts as an empty list, and AlbumSelectAdapter shows its
 * size, not count.
 */
package com.veltenor.note.ui.mine.bean;

import com.veltenor.note.ui.train.bean.EmoticonBean;

import java.util.ArrayList;
import java.util.List;

public class AlbumEntity {

    public String name;
    public int count;
    public int bucketId;
    public String converUri;//封面图片
    public List<EmoticonBean> emoticonBeans = new ArrayList<>();
    public boolean isSelect;

}
