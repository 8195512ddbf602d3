package com.veltenor.note.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.mine.bean.HeadWearEntity;

/**
 * Draws an avatar pendant over an avatar: the given one, or the current user's. No pendant, or
 * one without a picture, hides the view.
 */
public class HeadWearRenderer {

    public static void render(Context context, ImageView view) {
        render(context, view, UserSession.getCurrentUser().getAvatarPendant());
    }

    public static void render(Context context, ImageView view, HeadWearEntity pendant) {
        if (view == null) {
            return;
        }
        if (pendant == null || TextUtils.isEmpty(pendant.getCover())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageLoaderManager.with(context).load(pendant.getCover()).into(view);
    }

    public static void loadHeadWear(Context context, ImageView view, HeadWearEntity pendant) {
        render(context, view, pendant);
    }
}
