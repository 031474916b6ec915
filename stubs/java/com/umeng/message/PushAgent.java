/*
 * Stand-in for the push service's client com.umeng.message.PushAgent (no network). It keeps its
 * state in memory: enable registers with a locally generated id (see UmengRegistrar), aliases are
 * recorded per type, and the message and click handlers are kept so that a message can be handed
 * to them.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mNotificationClickHandler;
    private final Map<String, String> mAliases = new HashMap<>();

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * The stand-in logs nothing.
     */
    public void setDebugMode(boolean debugMode) {
    }

    /**
     * The stand-in builds no notifications of its own.
     */
    public void setResourcePackageName(String resourcePackageName) {
    }

    /**
     * The stand-in shows no notifications of its own.
     */
    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        mMessageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
        mNotificationClickHandler = clickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }

    /**
     * Marks an app start; the stand-in keeps no statistics.
     */
    public void onAppStart() {
    }

    /**
     * Enables push and registers the device; the registration id is ready when this returns.
     */
    public void enable() {
        UmengRegistrar.register();
    }

    /**
     * Enables push and hands the registration id to the callback.
     */
    public void enable(IUmengRegisterCallback callback) {
        enable();
        if (callback != null) {
            callback.onRegistered(UmengRegistrar.getRegistrationId(mContext));
        }
    }

    /**
     * Binds the alias of the given type (one alias per type).
     */
    public boolean setAlias(String alias, String type) {
        mAliases.put(type, alias);
        return true;
    }

    /**
     * Removes the alias of the given type if it is the bound one.
     */
    public boolean deleteAlias(String alias, String type) {
        if (alias != null && alias.equals(mAliases.get(type))) {
            mAliases.remove(type);
            return true;
        }
        return false;
    }

    /**
     * The alias bound under the type, or null.
     */
    public String getAlias(String type) {
        return mAliases.get(type);
    }
}
