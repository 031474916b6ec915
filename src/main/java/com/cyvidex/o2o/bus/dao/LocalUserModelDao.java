/*
 * Gives the logged-in user a single slot. insertModel replaces any stored user, and queryModel
 * returns null before any insert or after deleteAllModel.
 */
package com.cyvidex.o2o.bus.dao;

import com.cyvidex.o2o.bus.model.LocalUserModel;

/**
 * Static wrappers over the shared JsonDbModelDaoX instance for the logged-in user; at most one
 * LocalUserModel is stored.
 */
public class LocalUserModelDao {

    public static boolean insertModel(LocalUserModel model) {
        return JsonDbModelDaoX.getInstance().insertOrUpdate(model, true);
    }

    public static LocalUserModel queryModel() {
        return JsonDbModelDaoX.getInstance().query(LocalUserModel.class, true);
    }

    public static void deleteAllModel() {
        JsonDbModelDaoX.getInstance().delete(LocalUserModel.class);
    }

}
