/*
 * Holds online member limits, VIP flags and an invite URL. The URL falls back to the app-wide
 * setting when it is unset.
 */
package com.veltenor.note.ui.role.bean;

import android.text.TextUtils;

import com.veltenor.note.utils.AppConfig;

import java.io.Serializable;

public class StarOnlineParam implements Serializable {
    public int allow_max_online_num = 0;
    private int max_online_num = 0;
    public boolean was_vip, is_vip;//是否vip
    private String invite_url; // 面对面建群地址

    public int getAllow_max_online_num() {
        return allow_max_online_num;
    }

    public String getInvite_url() {
        // A null or empty invite_url yields AppConfig's invite URL instead.
        return TextUtils.isEmpty(invite_url) ? AppConfig.getInstance().getInviteUrl() : invite_url;
    }

    public int getMax_online_num() {
        return max_online_num;
    }

    /**
     * 自身星球是否能被拉进群或 是否需要构建面对面
     */
    public boolean isInMax() {
        // True when the allowed count is at least the maximum. With both fields at their default
        // of 0, this returns true.
        return getAllow_max_online_num() >= getMax_online_num();
    }

    @Override
    public String toString() {
        return "StarOnlineParam{" +
                "invite_url='" + invite_url + '\'' +
                ", allow_max_online_num=" + allow_max_online_num +
                ", max_online_num=" + max_online_num +
                ", was_vip=" + was_vip +
                ", is_vip=" + is_vip +
                '}';
    }
}
