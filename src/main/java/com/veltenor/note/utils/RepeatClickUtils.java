/*
 * Detects a second click on the same key within an interval, 1000 ms by default, using static
 * state that all callers share.
 */
package com.veltenor.note.utils;

/**
 * 连续点击判断
 */
public class RepeatClickUtils {
    private static long lastClickTime = 0;
    private static long clickInterval = 1000;
    private static int lastClickKey = -1;

    public static boolean isRepeatClick(int key) {
        return isRepeatClick(key, clickInterval);
    }

    public static boolean isRepeatClick(int key, long interval) {
        long clickTime = System.currentTimeMillis();
        long lastTime = lastClickTime;
        // A repeat leaves the stored time unchanged, so the interval counts from the last accepted
        // click; e.g. clicks at 0, 600 and 1100 ms on one key return false, true, false.
        if (lastClickKey == key && lastTime > 0 && (clickTime - lastTime) < interval) {
            return true;
        }
        lastClickTime = clickTime;
        lastClickKey = key;
        return false;
    }
}
