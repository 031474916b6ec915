/*
 * Stores at most one model per class in a private SharedPreferences file, as fastjson text keyed
 * by the fully qualified class name. query reverses insertOrUpdate by parsing the stored text back
 * into the requested class.
 */
package com.cyvidex.o2o.bus.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.cyvidex.o2o.bus.app.App;

/**
 * Keeps one JSON row per model class: the model is written with fastjson under its class name in
 * the app's private preferences, so saving a model of a class replaces the previous one.
 */
public class JsonDbModelDaoX {

    private static final String PREFS_NAME = "json_db_model";

    private static JsonDbModelDaoX instance;

    public static synchronized JsonDbModelDaoX getInstance() {
        if (instance == null) {
            instance = new JsonDbModelDaoX();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return App.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the model as the row of its class, written at once; reports whether it was written.
     *
     * @param commit true, as every caller passes
     */
    public boolean insertOrUpdate(Object model, boolean commit) {
        // commit writes synchronously and returns whether it succeeded. The key is the runtime
        // class, so a subclass instance is stored under the subclass's name and is not found by a
        // query for the parent class.
        return getPrefs().edit().putString(model.getClass().getName(), JSON.toJSONString(model)).commit();
    }

    /**
     * Reads the row of the class; null when none is stored. The flag callers pass has no effect
     * here.
     */
    public <T> T query(Class<T> clazz, boolean flag) {
        String json = getPrefs().getString(clazz.getName(), null);
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * Removes the row of the class.
     */
    public void delete(Class<?> clazz) {
        // Removing a key that is not stored does nothing.
        getPrefs().edit().remove(clazz.getName()).commit();
    }
}
