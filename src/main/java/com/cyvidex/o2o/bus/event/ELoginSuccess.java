/*
 * Event type with no fields, state or behaviour.
 */
package com.cyvidex.o2o.bus.event;

/**
 * 登录成功
 */
public class ELoginSuccess {

    public ELoginSuccess() {

    }
}
