/*
 * Reads one string from the app-private preferences file. defaultValue is cast to String, so it
 * must be a String or null, and it is returned when the key is missing.
 */
package com.cyvidex.o2o.bus.utils;

import android.content.Context;

/**
 * String values kept in one SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static Object getParam(Context context, String key, Object defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultValue);
    }
}
