/*
 * One field, the video title, with a plain getter and setter for JSON mapping.
 */
package com.cyvidex.o2o.bus.jshandler.jsmodel;

/**
 * What is stored (as JSON, keyed by the local file path) about a downloaded video; the cache list
 * shows its title.
 */
public class AppVideoCacheUrlJsModel
{
    private String video_title;

    public String getVideo_title()
    {
        return video_title;
    }

    public void setVideo_title(String video_title)
    {
        this.video_title = video_title;
    }
}
