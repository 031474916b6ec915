/*
 * Shows short toasts from any thread. The caller's looper is compared with the main looper, and
 * calls from other threads are posted to a main-thread Handler.
 */
package com.cyvidex.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvidex.library.SDLibrary;

/**
 * Short toasts with the application context; a call off the main thread is posted to it.
 */
public class SDToast {

    /**
     * Bound to the main looper once when the class loads, so Runnables posted from any thread run
     * on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SDLibrary.getApplication(), text, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SDLibrary.getApplication(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
