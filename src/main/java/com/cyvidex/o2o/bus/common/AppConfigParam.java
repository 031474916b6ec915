/*
 * Exposes one flag from the locally stored init data, fetching it through InitActModelDao.query on
 * every call instead of caching the value.
 */
package com.cyvidex.o2o.bus.common;

import com.cyvidex.o2o.bus.dao.InitActModelDao;
import com.cyvidex.o2o.bus.model.InitActModel;

public class AppConfigParam {
    /**
     * 获取是否显示配置弹窗的参数，无初始化数据时返回0
     */
    public static int isShowingConfig() {
        int enable = 0;
        InitActModel model = InitActModelDao.query();
        if (model != null) {
            enable = model.getOpen_show_diaog();
        }
        return enable;
    }
}
