/*
 * Stand-in for overscroll-decor (me.everything.android.ui.overscroll; no registry serves it),
 * written for this project from its callers: the bounce effect set on a view; detach takes it off
 * again.
 */
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    void detach();
}
