/*
 * Stand-in for youth Banner 1.x (com.youth.banner; no registry serves it), written for this
 * project from its callers: told which banner page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
