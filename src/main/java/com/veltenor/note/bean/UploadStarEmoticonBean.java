/*
 * Describes one item for a multi-type adapter from the BaseRecyclerViewAdapterHelper library.
 * getItemType returns the type field, so the adapter picks each item's layout from that value, and
 * the same item can render differently when type changes.
 */
package com.veltenor.note.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class UploadStarEmoticonBean implements MultiItemEntity
{
    public int value;
    public String key;
    public String starName;

    public String autokid;
    public int is_friend;
    public int type;
    public String headImg;
    public List<String> tabs;

    // 是否是热门
    public int is_hot;


    // 是否是最新
    public int is_new;

    // 是否是用户制作
    public int is_user_create;

    @Override
    public int getItemType()
    {
        return type;
    }
}
