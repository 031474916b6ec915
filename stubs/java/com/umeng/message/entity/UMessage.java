/*
 * Stand-in for the push service's message class com.umeng.message.entity.UMessage: a plain data
 * holder with the fields the app reads (extras, title, text, ticker) and what to do on a click.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    /**
     * after_open values: which UmengNotificationClickHandler method a click goes to; any other
     * value launches the app.
     */
    public static final String AFTER_OPEN_URL = "go_url";
    public static final String AFTER_OPEN_ACTIVITY = "go_activity";
    public static final String AFTER_OPEN_CUSTOM = "go_custom";

    public String title;
    public String text;
    public String ticker;
    public String after_open;
    public Map<String, String> extra;
}
