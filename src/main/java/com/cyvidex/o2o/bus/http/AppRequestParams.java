/*
 * An ordered map of form fields that AppHttpUtil walks through to build the POST body.
 */
package com.cyvidex.o2o.bus.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of one server call: the controller ("ctl"), the action ("act") and the call's
 * own fields, in the order they were put.
 */
public class AppRequestParams {

    /**
     * LinkedHashMap keeps the put order; putting a key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();

    public void putCtl(String ctl) {
        put("ctl", ctl);
    }

    public void putAct(String act) {
        put("act", act);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public Map<String, Object> getData() {
        return data;
    }
}
