/*
 * A JUnit base that runs each subclass under Robolectric. It wraps every test in a fresh
 * TestSupport server start before it and a stop after it, so no test sees another's data or
 * sessions.
 */
package com.cyvidex.o2o.bus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test of a subclass under Robolectric against the stand-in server with fresh data. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @Before
    public void startStandInServer() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void stopStandInServer() {
        TestSupport.stopServer();
    }
}
