/*
 * Event object holding a single public, mutable json string.
 */
package com.cyvidex.o2o.bus.event;

public class EJsSdkShare {

    public String json;

}
