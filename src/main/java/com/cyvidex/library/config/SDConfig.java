/*
 * Wraps one private SharedPreferences file as a string settings store, reached through a
 * synchronized, lazily made singleton that follows SDLibrary's Application. Writes use apply, so
 * they are visible at once in this process but reach storage later.
 */
package com.cyvidex.library.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvidex.library.SDLibrary;

/**
 * Key/value settings store kept in the app's SharedPreferences. A key may also be given as a
 * string resource id, whose text is then the key.
 */
public class SDConfig {

    private static final String PREFERENCES_NAME = "sd_config";

    private static SDConfig sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SDConfig(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the current Application; a new Application (as each test makes) gets its own.
     */
    public static synchronized SDConfig getInstance() {
        // Compared by identity: when SDLibrary.init was given another Application, a new store is
        // made for it. init must run first, because a null Application cannot open preferences.
        if (sInstance == null || sInstance.mContext != SDLibrary.getApplication()) {
            sInstance = new SDConfig(SDLibrary.getApplication());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setString(int keyResId, String value) {
        // The resource's text becomes the key, so read the value back with
        // getString(getApplication().getString(keyResId), defValue).
        setString(SDLibrary.getApplication().getString(keyResId), value);
    }
}
