/*
 * Holds what is known about one cached video file, namely its location, size and last-modified
 * time, each kept as text.
 */
package com.cyvidex.o2o.bus.model;

/**
 * One video file found in the download cache, filled by VideoUtils.getVideoFile.
 */
public class VideoCacheModel
{
    private String video_local_url;
    /**
     * Size is text, so comparing or summing sizes needs parsing first.
     */
    private String video_size_m;
    private String lastModifiedDate;

    public String getVideo_local_url()
    {
        return video_local_url;
    }

    public void setVideo_local_url(String video_local_url)
    {
        this.video_local_url = video_local_url;
    }

    public String getVideo_size_m()
    {
        return video_size_m;
    }

    public void setVideo_size_m(String video_size_m)
    {
        this.video_size_m = video_size_m;
    }

    public String getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate)
    {
        this.lastModifiedDate = lastModifiedDate;
    }
}
