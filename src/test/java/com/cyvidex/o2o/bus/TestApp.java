/*
 * An Application subclass for tests that switches SoLoader into test mode before App's own
 * onCreate runs.
 */
package com.cyvidex.o2o.bus;

import com.cyvidex.o2o.bus.app.App;
import com.facebook.soloader.SoLoader;

/** The app's own Application; SoLoader has no native library folder under Robolectric. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
