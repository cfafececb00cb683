/*
 * Wraps named SharedPreferences files, with one cached SpUtils object per file name created on
 * first request from the BaseApplication context. Each put writes a single key and either commits
 * at once or applies in the background; the shorter overloads apply. Getters read with a default
 * chosen by the caller. The default instance holds values such as the user id that LoginManager
 * reads through getLongOrDefault.
 */
package com.jalriza.component_base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.jalriza.component_base.BaseApplication;

/**
 * SharedPreferences utility wrapper.
 * Provides convenient methods for storing and retrieving preference values.
 */
@SuppressLint("ApplySharedPref")
public final class SpUtils {

    /**
     * Instances keyed by file name. The first call for a name fixes the mode, and later calls with
     * another mode get that same instance.
     */
    private static final SimpleArrayMap<String, SpUtils> INSTANCES = new SimpleArrayMap<>();

    private SharedPreferences preferences;

    /**
     * Get default SpUtils instance.
     */
    public static SpUtils getDefault() {
        return getInstance("default");
    }

    /**
     * Get SpUtils instance with specified name.
     */
    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    /**
     * Get SpUtils instance with specified name and mode.
     */
    public static SpUtils getInstance(String name, int mode) {
        // Null, empty and whitespace-only names all map to the file "spUtils".
        if (isBlank(name)) {
            name = "spUtils";
        }
        SpUtils instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new SpUtils(name, mode);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    private SpUtils(String name, int mode) {
        // Needs BaseApplication.getInstance() to return a usable context when a name is first
        // requested; after that the preferences object is reused.
        preferences = BaseApplication.getInstance().getSharedPreferences(name, mode);
    }

    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    /**
     * commit writes before returning, and its result is ignored here; apply queues the write in
     * the background. Each call opens its own editor, so several puts are written one at a time.
     */
    public void putString(@NonNull String key, String value, boolean commit) {
        if (commit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value, boolean commit) {
        if (commit) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(@NonNull String key, long value) {
        putLong(key, value, false);
    }

    public void putLong(@NonNull String key, long value, boolean commit) {
        if (commit) {
            preferences.edit().putLong(key, value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * -1 marks a missing value. LoginManager reads it as "no stored user id", so a real stored
     * value of -1 looks the same as no value.
     */
    public long getLongOrDefault(@NonNull String key) {
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull String key, boolean value, boolean commit) {
        if (commit) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True for null, empty and whitespace-only text, as judged by Character.isWhitespace.
     */
    private static boolean isBlank(String str) {
        if (str == null) return true;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
