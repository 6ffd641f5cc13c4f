/*
 * Each get opens the named preferences through ContextProvider's context, so attach must have run.
 * Writes use apply: they reach disk in the background, but later reads see them at once.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the given name, in the game's private storage.
 */
public class SpUtils {

    private final SharedPreferences sp;

    private SpUtils(String name) {
        sp = ContextProvider.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils get(String name) {
        return new SpUtils(name);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * A missing key reads as "", so a stored empty string cannot be told apart from absence.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    public long getLong(String key) {
        return sp.getLong(key, 0);
    }
}
