/*
 * Static wrappers that insert or update, read, and delete the stored LocationModel through the
 * shared JsonDbModelDaoX instance, passing true to insert and query.
 */
package com.cyvidex.o2o.bus.dao;

import com.cyvidex.o2o.bus.model.LocationModel;

public class LocationModelDao {

    public static boolean insertModel(LocationModel model) {
        return JsonDbModelDaoX.getInstance().insertOrUpdate(model, true);
    }

    public static LocationModel queryModel() {
        return JsonDbModelDaoX.getInstance().query(LocationModel.class, true);
    }

    public static void deleteAllModel() {
        JsonDbModelDaoX.getInstance().delete(LocationModel.class);
    }

}
