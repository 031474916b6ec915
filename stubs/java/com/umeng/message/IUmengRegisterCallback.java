/*
 * Stand-in for the push service's registration callback com.umeng.message.IUmengRegisterCallback.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
