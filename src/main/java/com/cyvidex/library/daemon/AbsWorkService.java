/*
 * Base class for a long-running service whose subclass decides, on every start and every bind,
 * whether to keep working. onStartCommand and onBind both go through onStart. A stop answer stops
 * the work, cancels the repeating alarm and calls stopSelf. Otherwise the work starts if it is not
 * running, and the alarm is armed again. The alarm's context and target class come from
 * DaemonEnv's statics, so DaemonEnv.initialize must run before any start.
 */
package com.cyvidex.library.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

/**
 * Base of a keep-alive work service. Every start and every bind asks the subclass whether to
 * stop; if not, the work is started unless it already runs, and a repeating AlarmManager wake-up
 * (DaemonEnv.WAKE_UP_INTERVAL) is scheduled that starts DaemonEnv's service class again. Stopping
 * stops the work, cancels the wake-up and stops the service.
 */
public abstract class AbsWorkService extends Service {

    /**
     * scheduleWakeUp and cancelJobAlarmSub use the same request code and the same intent, so both
     * address one PendingIntent; changing either side breaks the cancel.
     */
    private static final int WAKE_UP_REQUEST_CODE = 1;

    /**
     * Whether the service should stop instead of working.
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * Whether the work is running already, so that a start does not start it twice.
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    @Nullable
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /**
     * Called when the task of the app is removed (the user swiped the app away).
     */
    public abstract void onServiceKilled(Intent rootIntent);

    protected int onStart(Intent intent, int flags, int startId) {
        // Boolean.TRUE.equals treats a null answer as false: a null never stops the service, and a
        // null from isWorkRunning counts as not running, so the work starts.
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopService(intent, flags, startId);
            // START_NOT_STICKY keeps the system from recreating a service that chose to stop.
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        // Runs on every start. FLAG_UPDATE_CURRENT reuses the one PendingIntent, so the alarm is
        // replaced rather than stacked, and the next wake-up moves to one interval from now.
        scheduleWakeUp();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    private void stopService(Intent intent, int flags, int startId) {
        stopWork(intent, flags, startId);
        cancelJobAlarmSub();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A bind runs the start logic with flags and startId of 0, then returns the subclass's
        // binder; the Void argument is always null here.
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    private void scheduleWakeUp() {
        AlarmManager alarmManager = (AlarmManager) DaemonEnv.sApp.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(DaemonEnv.sApp, WAKE_UP_REQUEST_CODE,
                new Intent(DaemonEnv.sApp, DaemonEnv.sServiceClass), PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device. With 6 * 60 * 1000
        // = 360000 ms, the first wake-up comes six minutes after this call and then every six
        // minutes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + DaemonEnv.WAKE_UP_INTERVAL, DaemonEnv.WAKE_UP_INTERVAL, pendingIntent);
    }

    /**
     * Cancels the scheduled wake-up, if any.
     */
    public static void cancelJobAlarmSub() {
        PendingIntent pendingIntent = PendingIntent.getService(DaemonEnv.sApp, WAKE_UP_REQUEST_CODE,
                new Intent(DaemonEnv.sApp, DaemonEnv.sServiceClass), PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) DaemonEnv.sApp.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups return null
            // until scheduleWakeUp creates it again.
            pendingIntent.cancel();
        }
    }
}
