/*
 * Stores gesture lock settings as JSON in a preference store named "gesture_lock". The key is the
 * current user id as a string, so each user on the device has a separate entry. Loading returns a
 * new default bean when the stored value parses to null.
 */
package com.veltenor.note.helper;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.mine.bean.GestureLockBean;

/**
 * 手势密码数据
 */
public class GestureLockStore {
    public static GestureLockBean loadGestureLock() {
        String json = SpUtils.getInstance("gesture_lock").getString(String.valueOf(UserSession.getUserId()));
        GestureLockBean bean = JsonUtils.fromJson(json, GestureLockBean.class);
        return bean == null ? new GestureLockBean() : bean;
    }

    public static void saveGestureLock(GestureLockBean gestureLockBean) {
        String json = JsonUtils.toJson(gestureLockBean);
        SpUtils.getInstance("gesture_lock").putString(String.valueOf(UserSession.getUserId()), json);
    }
}
