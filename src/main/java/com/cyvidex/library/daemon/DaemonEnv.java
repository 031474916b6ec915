/*
 * Holds the static state the daemon classes share. initialize stores the application context and
 * the service class that AbsWorkService's alarm restarts. startServiceMayBind starts a service and
 * keeps at most one binding per service class in a map. The context and class fields are
 * package-private, so AbsWorkService reads them directly.
 */
package com.cyvidex.library.daemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Environment of the keep-alive work service: the application context, the AbsWorkService that
 * the scheduled wake-up restarts, and the wake-up interval.
 */
public class DaemonEnv {

    /**
     * Milliseconds between two scheduled wake-ups of the work service.
     */
    public static final int WAKE_UP_INTERVAL = 6 * 60 * 1000;

    static Context sApp;
    static Class<? extends AbsWorkService> sServiceClass;

    /**
     * An entry exists only while a binding is live. It is added when bindService succeeds and
     * removed on disconnect, so a failed or lost bind is tried again on the next call.
     */
    private static final Map<Class<? extends Service>, ServiceConnection> BIND_STATE_MAP = new HashMap<>();

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held.
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
    }

    /**
     * Starts the service and, unless already bound, binds it too, so it stays created while the
     * app runs. The bind reaches AbsWorkService.onBind, which runs the start logic once more.
     */
    public static void startServiceMayBind(final Class<? extends Service> serviceClass) {
        final Intent intent = new Intent(sApp, serviceClass);
        sApp.startService(intent);
        // The start is sent on every call, but the bind only once per class, so repeated calls do
        // not pile up connections.
        if (BIND_STATE_MAP.get(serviceClass) == null) {
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // The service went away: bind anew on the next start.
                    BIND_STATE_MAP.remove(serviceClass);
                }
            };
            if (sApp.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                BIND_STATE_MAP.put(serviceClass, connection);
            }
        }
    }
}
