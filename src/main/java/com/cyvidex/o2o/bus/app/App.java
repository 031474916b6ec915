/*
 * Application subclass whose onCreate runs the process-wide setup in order. It also exposes itself
 * through a static getter for code that has no Context.
 */
package com.cyvidex.o2o.bus.app;

import android.app.Application;

import com.cyvidex.library.SDLibrary;
import com.cyvidex.library.daemon.DaemonEnv;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.service.LooperTakeOrderService;
import com.cyvidex.o2o.bus.umeng.UmengPushManager;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

/**
 * The Application: sets up xUtils, Fresco, the library (config store, toasts), push and the
 * order-polling daemon.
 */
public class App extends Application {

    private static App sApplication;

    public static App getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set and handed to SDLibrary before the other steps, since the helpers and later steps
        // read the Application through these statics.
        sApplication = this;
        SDLibrary.init(this);
        x.Ext.init(this);
        Fresco.initialize(this);
        UmengPushManager.init(this);
        // Only records the context and the service class; no service is started here.
        DaemonEnv.initialize(this, LooperTakeOrderService.class);
    }

    /**
     * Removes the stored user, so the app has no session.
     */
    public void clearAppsLocalUserModel() {
        LocalUserModelDao.deleteAllModel();
    }
}
