/*
 * Gives one cached wrapper per SharedPreferences name. Every factory method funnels into the
 * synchronized getInstance(String), so the same name always returns the same object. The
 * constructor takes its Context from AppUtils, so AppUtils.init must run before the first store is
 * opened. Writes use apply, which updates memory at once and writes the file in the background;
 * the only exception is saveString with commit set.
 */
package com.veltenor.note.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One SharedPreferences file per name, cached. Missing keys read as "" / -1 / false unless the
 * caller gives a default. getInstance(), getDefault() and the named factories share the cache.
 */
public class SpUtils {

    private static final String DEFAULT_NAME = "sp_default";
    /**
     * Keyed by store name. Entries are never removed, so each wrapper lives for the rest of the
     * process.
     */
    private static final Map<String, SpUtils> CACHE = new HashMap<>();

    private final SharedPreferences sp;

    private SpUtils(String name) {
        sp = AppUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking for the same new name cannot both construct a
     * wrapper and leave the cache holding different ones.
     */
    public static synchronized SpUtils getInstance(String name) {
        SpUtils utils = CACHE.get(name);
        if (utils == null) {
            utils = new SpUtils(name);
            CACHE.put(name, utils);
        }
        return utils;
    }

    public static SpUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SpUtils getDefault() {
        return getInstance(DEFAULT_NAME);
    }

    public static SpUtils get(String name) {
        return getInstance(name);
    }

    public static SpUtils getSp(String name) {
        return getInstance(name);
    }

    public static SpUtils with(String name) {
        return getInstance(name);
    }

    public static SpUtils getOrCreate(String name) {
        return getInstance(name);
    }

    /** Stores a String, Integer, Long, Float or Boolean under its own type; anything else as its text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Types are tested in this order. A Double or any other object reaches the last branch and
        // is stored as its text, so put("rate", 1.5) stores "1.5", which must be read back with
        // getString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // In SharedPreferences, putString with a null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** commit true writes synchronously. */
    public void saveString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        if (commit) {
            // commit blocks the calling thread until the file is written.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        // Because the default is -1, a stored -1 cannot be told apart from a missing key; use
        // contains to tell them apart.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        // A key stored under another type makes this throw ClassCastException, for example one
        // written by put with a Long.
        return sp.getInt(key, defValue);
    }

    public int optInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean optBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void clear() {
        // Removes every key in this named store, not just this wrapper's keys, and other holders
        // of the cached wrapper see the empty store at once.
        sp.edit().clear().apply();
    }
}
