/*
 * Keeps one process-wide Application in a static field that the config, toast and resource helpers
 * read; until init runs, getApplication returns null.
 */
package com.cyvidex.library;

import android.app.Application;

/**
 * Holds the Application for the library classes that need a Context (config, toast, resources).
 * The app's Application calls init once in onCreate.
 */
public class SDLibrary {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
