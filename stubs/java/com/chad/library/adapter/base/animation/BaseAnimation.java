/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it), written for this project
 * from its callers: the animators a row runs when it first appears
 * (BaseQuickAdapter.openLoadAnimation).
 */
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
