/*
 * The base class every answer model extends, so each one gets status and info filled from the JSON
 * by the same keys.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Common part of every server answer: status 1 means the call succeeded, info is the server's
 * message (shown to the user by most callers).
 */
public class BaseActModel
{
    private int status;
    private String info;

    public boolean isOk()
    {
        // Any other value, including the default 0 when status is missing, counts as a failure.
        return status == 1;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }
}
