/*
 * Two strings, a store id and its name, saved and read locally rather than parsed from an answer.
 */
package com.cyvidex.o2o.bus.model;

/**
 * The store the workbench works with, kept locally through LocationModelDao (not a server answer).
 */
public class LocationModel
{
    /**
     * A string id, the same form the server's store lists use.
     */
    private String locationId;
    private String locationName;

    public String getLocationId()
    {
        return locationId;
    }

    public void setLocationId(String locationId)
    {
        this.locationId = locationId;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }
}
