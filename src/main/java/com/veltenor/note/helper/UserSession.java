/*
 * Keeps the signed-in user in a process-wide static cache. The user is loaded lazily from JSON
 * stored under "user" in the "user" preferences store and written back on every save, next to a
 * separate chat background flag.
 */
package com.veltenor.note.helper;

import com.veltenor.note.bean.User;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.manager.greendao.DaoSession;

/**
 * 用户
 */

public class UserSession {
    private DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
    /**
     * Null means the user is not loaded yet or was cleared; the next getCurrentUser call reloads
     * it from storage.
     */
    private static User currentUser;
    private static int pendingCount;
    private static boolean syncEnabled;

    public static void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public static User getCurrentUser() {
		if (currentUser != null) {
			return currentUser;
		}

        String json = SpUtils.getInstance("user").getString("user");
        currentUser = JsonUtils.fromJson(json, User.class);
        // When fromJson gives null, a fresh User is cached in its place, so storage is not read
        // again until clearUser runs.
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    public static int getUserId() {
        return getCurrentUser().getUser_id();
    }

    public static boolean isChatBgEnabled() {
        return SpUtils.getInstance("user").getBoolean("chat_bg");
    }

    public static boolean isVip2() {
        return getCurrentUser().isVip();
    }

    public static boolean isLoggedIn() {
        return getUserId() != 0;
    }

    public static void clearUser() {
        // Only the cache is dropped; the stored JSON stays, so the next getCurrentUser call
        // reloads the same user.
        currentUser = null;
    }

    public static void saveUser(User user) {
        if (user == null) {
            return;
        }

        currentUser = user;
        SpUtils.getInstance("user").put("user", JsonUtils.toJson(currentUser));
    }

    public static void setChatBgSrc(String src, boolean enable) {
        User user = getCurrentUser();
        user.chat_bg_src = src;
        saveUser(user);
        SpUtils.getInstance("user").put("chat_bg", enable);
    }
}
