/*
 * Returns the Resources of SDLibrary's Application, so SDLibrary.init must have run before the
 * first call.
 */
package com.cyvidex.library.utils;

import android.content.res.Resources;

import com.cyvidex.library.SDLibrary;

/**
 * Access to the application's resources.
 */
public class SDResourcesUtil {

    public static Resources getResources() {
        return SDLibrary.getApplication().getResources();
    }
}
