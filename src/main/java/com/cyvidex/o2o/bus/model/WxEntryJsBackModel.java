/*
 * Public error code and json code fields, read and written directly.
 */
package com.cyvidex.o2o.bus.model;

public class WxEntryJsBackModel
{
    public int err_code;
    public String json_code;
}
