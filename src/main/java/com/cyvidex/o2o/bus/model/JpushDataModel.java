/*
 * Three string fields mapped by name; data stays a single string rather than a nested object, so
 * any structure in it has to be parsed separately.
 */
package com.cyvidex.o2o.bus.model;

/**
 * Push extras read back as a model: each key of the notification's extra map fills the field
 * of the same name.
 */
public class JpushDataModel
{
    private String type;
    private String data;
    private String url;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
