/*
 * Stand-in for the push service's com.umeng.message.UmengRegistrar: holds, in memory, the
 * registration id that PushAgent.enable generates locally (no network).
 */
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class UmengRegistrar {

    private static String sRegistrationId;

    /**
     * The registration id, or "" while the device is not registered.
     */
    public static String getRegistrationId(Context context) {
        return sRegistrationId == null ? "" : sRegistrationId;
    }

    static synchronized String register() {
        if (sRegistrationId == null) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "");
        }
        return sRegistrationId;
    }
}
