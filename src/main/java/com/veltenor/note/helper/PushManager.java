package com.veltenor.note.helper;

import com.veltenor.note.bean.PushBean;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;

/**
 * Keeps the last push that arrived (the "push" prefs), for the save path of PushClickService.
 */
public class PushManager {

    public void save(PushBean pushBean) {
        if (pushBean == null) return;
        SpUtils.getInstance("push").putString("last_push", JsonUtils.toJson(pushBean));
    }
}
